/*
 * Sets how many digits an OTP code needs before verification runs.
 */
package com.galrerix.app.ui.otp

const val OTP_CODE_LENGTH = 4
