// Stand-in for Flutter's FlutterJNI (the native engine interface); not rebuilt, nothing calls it.
package io.flutter.embedding.engine;

/**
 * Empty, unlike Flutter's class.
 */
public class FlutterJNI {
}
