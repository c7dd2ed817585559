// Stand-in for the Paper server: it loads a plugin jar as a server does and lets a person act as
// one player by typed lines. It is not part of the plugin.
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInputEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Imitates a Paper server for one player driven by typed lines. The constructor loads and enables
 * the plugin. handle turns each line into an event or an inventory change. call passes events to
 * the handlers that registerEvents collected, and scheduled tasks run only when a tick line moves
 * the counter on.
 */
public final class StandInServer implements Server, PluginManager, BukkitScheduler {

    private static StandInServer current;

    private final PrintStream out;
    private final StandInWorld world = new StandInWorld();
    private final StandInPlayer player;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Logger logger;
    private final JavaPlugin plugin;
    private long currentTick;
    private boolean stopped;

    /** Reads plugin.yml from the plugin jar (or classes folder), creates its main class and enables it. */
    @SuppressWarnings("unchecked")
    public StandInServer(Path pluginPath, PrintStream out) throws Exception {
        this.out = out;
        this.player = new StandInPlayer(this, "Alex");
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginPath.toUri().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                out.println("[" + name + "] " + record.getLevel() + ": " + strip(record.getMessage()));
            }
        };
        for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(command, new PluginCommand());
        }
        current = this;
        plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(Path.of(args[0]), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!server.handle(line)) {
                    return;
                }
            } catch (RuntimeException e) {
                out.println("[server] could not do '" + line + "': " + e);
            }
        }
        server.stop();
    }

    public static StandInServer current() {
        return current;
    }

    /** Carries out one typed line; returns false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        StandInInventory inventory = player.getInventory();
        switch (words[0].toLowerCase(Locale.ROOT)) {
            case "" -> {
            }
            case "console" -> command(message -> print("[console] " + message), Arrays.copyOfRange(words, 1, words.length));
            case "give" -> inventory.addItem(new ItemStack(material(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1));
            case "hold", "offhand" -> {
                if (!inventory.take(material(words[1]), words[0].equalsIgnoreCase("offhand"))) {
                    out.println("[server] There is no " + words[1] + " in the inventory.");
                }
            }
            case "inventory" -> inventory.describe().forEach(text -> print("[inventory] " + text));
            case "place" -> place(words);
            case "break" -> {
                Block block = blockAt(words);
                if (!block.getType().isAir() && !call(new BlockBreakEvent(block, player)).isCancelled()) {
                    block.setType(Material.AIR, true);
                }
            }
            case "f" -> {
                if (!call(new PlayerSwapHandItemsEvent(player)).isCancelled()) {
                    inventory.swapHands();
                }
            }
            case "keys" -> call(new PlayerInputEvent(player, new StandInInput(Set.copyOf(Arrays.asList(words).subList(1, words.length)))));
            case "dismount" -> out.println("[server] Dismount " + (player.leaveVehicle() ? "done." : "refused."));
            case "die" -> call(new PlayerDeathEvent(player));
            case "quit" -> {
                call(new PlayerQuitEvent(player));
                player.quit();
            }
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "blocks" -> {
                world.describe().forEach(text -> out.println("[block] " + text));
                world.carriers().forEach(carrier -> out.println("[carrier] at " + carrier.position()));
                out.println("[player] " + player.getName() + " at " + player.position() + (player.getVehicle() != null ? ", riding the carrier" : ""));
            }
            case "stop" -> {
                stop();
                return false;
            }
            default -> {
                if (words[0].startsWith("/")) {
                    command(player, words);
                } else {
                    out.println("[server] Unknown line; the README lists the typed lines.");
                }
            }
        }
        return true;
    }

    /** Calls onDisable once, as a server does when it shuts down. */
    public void stop() {
        if (!stopped) {
            stopped = true;
            plugin.onDisable();
        }
    }

    public World getWorld(UUID uid) {
        return world.getUID().equals(uid) ? world : null;
    }

    public Player getPlayer(UUID id) {
        return player.isOnline() && player.getUniqueId().equals(id) ? player : null;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
    }

    /** Hands the event to each matching handler in priority order, as the server's event bus does. */
    <T extends Event> T call(T event) {
        for (Handler handler : handlers) {
            boolean skip = handler.annotation.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled();
            if (skip || !handler.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                // A real server logs an exception thrown by a handler and goes on to the next
                // handler; this stub stops passing the event and throws, and main then prints the
                // failure for that typed line.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to the plugin", e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable task) {
        return schedule(task, 1L, 0L);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
        return schedule(task, delay, period);
    }

    void print(String line) {
        out.println(strip(line));
    }

    private BukkitTask schedule(Runnable runnable, long delay, long period) {
        // A delay below one tick still waits for the next tick, as on a real server.
        Task task = new Task(runnable, period, currentTick + Math.max(1L, delay));
        tasks.add(task);
        return task;
    }

    /** Runs the tasks that are due in each tick, then prints the latest action bar of the run. */
    private void tick(int count) {
        // Game time moves only here, by the typed count, while a real server ticks by itself about
        // twenty times a second; with no tick line, no scheduled task ever runs.
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.due <= currentTick) {
                    task.runnable.run();
                    task.due += task.period;
                    task.cancelled |= task.period <= 0;
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
        player.printActionBar();
    }

    private void place(String[] words) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        // Any held material other than a nether star is placed as a block, unlike a real server,
        // where only block items can be placed.
        if (hand == null || hand.getType() == Material.NETHER_STAR) {
            out.println("[server] The main hand holds no block.");
            return;
        }
        Block block = blockAt(words);
        BlockData previous = block.getBlockData();
        BlockFace facing = words.length > 4 ? BlockFace.valueOf(words[4].toUpperCase(Locale.ROOT)) : BlockFace.NORTH;
        block.setBlockData(new StandInBlockData(hand.getType(), facing), true);
        if (call(new BlockPlaceEvent(player, block, hand)).isCancelled()) {
            block.setBlockData(previous, true);
        } else {
            player.getInventory().useMainHand();
        }
    }

    private void command(CommandSender sender, String[] words) {
        String label = words[0].replaceFirst("^/", "").toLowerCase(Locale.ROOT);
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
    }

    private Block blockAt(String[] words) {
        return world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }

    /** Drops the colour codes, which a terminal would show as stray characters. */
    private static String strip(String text) {
        return text.replaceAll("\u00a7.", "");
    }

    private record Handler(Listener listener, Method method, EventHandler annotation) {
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long due;
        private boolean cancelled;

        private Task(Runnable runnable, long period, long due) {
            this.runnable = runnable;
            this.period = period;
            this.due = due;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
