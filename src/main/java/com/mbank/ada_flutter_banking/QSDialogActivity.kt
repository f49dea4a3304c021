/*
 * A Flutter activity shown as a dialog (quick settings). Its Dart side closes it through the
 * "closeDialog" method that the notification callback dispatcher answers.
 */
package com.mbank.ada_flutter_banking

import io.flutter.embedding.android.FlutterFragmentActivity

class QSDialogActivity : FlutterFragmentActivity()
