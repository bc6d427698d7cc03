package com.intellij.wsl.remote.ruby

import com.intellij.openapi.util.ThrowableComputable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Compute block in additional IO job, blocking the calling thread until it completes
 */
fun <T, E : Throwable> computeWithIoJob(computable: ThrowableComputable<T, E>): T {
  // Blocks the caller until done; exceptions from compute() propagate out of runBlocking to the
  // caller.
  return runBlocking(Dispatchers.IO) {
    computable.compute()
  }
}
