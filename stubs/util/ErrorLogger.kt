// Stands in for the SDK's renamed fatal-error check: RxJava's Exceptions (throwIfFatal rethrows VirtualMachineError,
// ThreadDeath and LinkageError, and lets every other throwable through).
package util

typealias ErrorLogger = io.reactivex.exceptions.Exceptions
