/*
 * The Flutter host app's main screen: a Flutter activity whose Dart side runs the banking module.
 * The account helpers read the app's account type through it.
 */
package com.mbank.ada_flutter_banking

import io.flutter.embedding.android.FlutterFragmentActivity

open class MainActivity : FlutterFragmentActivity()
