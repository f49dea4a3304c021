/*
 * An abstract class that declares no members.
 */
package app.dispatch3;

public abstract class MessagePositionSwitchMap {
}
