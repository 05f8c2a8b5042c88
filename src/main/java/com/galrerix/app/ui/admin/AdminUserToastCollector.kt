/*
 * Collects AdminUserToast events from a flow and shows each one as a short toast in the given
 * context.
 */
package com.galrerix.app.ui.admin

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

internal class AdminUserToastCollector(
    private val context: Context,
) : FlowCollector<AdminUserToast> {
    override suspend fun emit(event: AdminUserToast) {
        // Both branches make the same short toast from the event text, so Success and Error
        // messages look alike on screen.
        when (event) {
            is AdminUserToast.Success ->
                Toast.makeText(context, event.text, Toast.LENGTH_SHORT).show()
            is AdminUserToast.Error ->
                Toast.makeText(context, event.text, Toast.LENGTH_SHORT).show()
        }
    }
}
