// Stand-in for the Paper server API: only the members BuildFlyPlugin calls. Not part of the plugin.
package org.bukkit;

public interface Input {

    boolean isForward();

    boolean isBackward();

    boolean isLeft();

    boolean isRight();

    boolean isJump();

    boolean isSneak();

    boolean isSprint();
}
