// The start: stands in for the phone that would launch the app (the device's part, run under
// Robolectric). It installs the keystore stand-in, starts the backend stand-in on loopback, then
// runs the real app (GalreRixApp and MainActivity from the manifest, with the Hilt graph the app
// builds) and writes what the screen shows (PNG + texts) into the output folder.
//
//   StartApp                                   start, pass the splash, show the first screen
//   StartApp signup NAME EMAIL PASSWORD [STORE] also sign up, enter the emailed code, show the
//                                              dashboard
//
// Arguments may also come as one string in the system property galrerix.start.args; the output
// folder is galrerix.start.out (default target/start).
package com.galrerix.stubs.host

import com.galrerix.stubs.backend.StandInBackend
import com.galrerix.stubs.keystore.AndroidKeyStoreStandIn
import org.junit.runner.JUnitCore
import java.io.File
import kotlin.system.exitProcess

object StartApp {
    const val ARGS_PROPERTY = "galrerix.start.args"
    const val OUT_PROPERTY = "galrerix.start.out"

    @JvmStatic
    fun main(args: Array<String>) {
        val argList = args.toList().ifEmpty {
            System.getProperty(ARGS_PROPERTY).orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        }
        val out = File(System.getProperty(OUT_PROPERTY) ?: "target/start").absoluteFile
        out.deleteRecursively()
        out.mkdirs()
        System.setProperty(OUT_PROPERTY, out.path)
        // Passed on to the run inside Robolectric's sandbox; one argument per line.
        System.setProperty(ARGS_PROPERTY, argList.joinToString("\n"))

        AndroidKeyStoreStandIn.install()
        val backend = StandInBackend(mailLog = File(out, "mail.log")).start()
        StandInBackend.current = backend

        println("[start] output folder: $out")
        val result = JUnitCore.runClasses(StartAppRun::class.java)
        result.failures.forEach { failure ->
            System.err.println("[start] failed: ${failure.message}")
            System.err.println(failure.trace)
        }
        backend.stop()
        println("[start] ${if (result.wasSuccessful()) "done" else "FAILED"}; screens in $out")
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
