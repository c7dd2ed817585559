// Stand-in for a player's movement keys, named as typed at the stand-in server: w a s d space
// shift ctrl. It is not part of the plugin.
package standin;

import java.util.Set;

import org.bukkit.Input;

record StandInInput(Set<String> keys) implements Input {

    @Override
    public boolean isForward() {
        return keys.contains("w");
    }

    @Override
    public boolean isBackward() {
        return keys.contains("s");
    }

    @Override
    public boolean isLeft() {
        return keys.contains("a");
    }

    @Override
    public boolean isRight() {
        return keys.contains("d");
    }

    @Override
    public boolean isJump() {
        return keys.contains("space");
    }

    @Override
    public boolean isSneak() {
        return keys.contains("shift");
    }

    @Override
    public boolean isSprint() {
        return keys.contains("ctrl");
    }
}
