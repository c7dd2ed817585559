/*
 * Turns a face-connected group of blocks that a player placed while tracking was on into a craft
 * made of real world blocks, which the player flies from a seat. Each placement adds its block
 * position to the player's session set. Placing the named seat stair schedules tryLaunch, which
 * flood-fills the tracked blocks from the seat, saves each block's data with its offset from the
 * seat, and mounts the player on an invisible armor stand. A one-tick repeating task reads the
 * latest input stored by the input listener, advances heading and a fractional pivot, rasterizes
 * the rotated snapshot onto the grid, and either moves the blocks or records a crash; a crash that
 * stays stuck rewinds to a remembered pose. resetFlight, reached from the reset command, quit,
 * death, disable or a lost carrier, clears the moved blocks and writes the snapshots back at their
 * launch positions.
 */
package com.ralvovio.buildfly;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Input;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.TileState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.structure.StructureRotation;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInputEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class BuildFlyPlugin extends JavaPlugin implements Listener, CommandExecutor {

    private static final String PREFIX = ChatColor.DARK_GRAY + "[" + ChatColor.GOLD + "Spaceships & Planes" + ChatColor.DARK_GRAY + "] " + ChatColor.RESET;
    /**
     * Items are recognized only by material plus this exact display-name string, color codes
     * included, so changing either name makes items handed out earlier stop matching.
     */
    private static final String CONTROLLER_NAME = ChatColor.GOLD + "Spaceships & Planes Controller";
    private static final String SEAT_NAME = ChatColor.YELLOW + "Spaceships & Planes Pilot Seat";

    /**
     * Caps the session size at placement time and the connected component at launch.
     */
    private static final int MAX_TRACKED_BLOCKS = 1500;
    /**
     * Speeds are in blocks per tick; status and HUD multiply by 20, so one step is 2 b/s and
     * MAX_SPEED shows as 36.0 b/s, reached after 18 taps from a standstill.
     */
    private static final double SPEED_STEP = 0.10D;
    private static final double MAX_SPEED = 1.80D;
    /**
     * Applied per tick while jump or sneak is held alone, so climb and descent run at 4.4 blocks
     * per second.
     */
    private static final double VERTICAL_SPEED = 0.22D;
    /**
     * Turn rate in degrees per tick is BASE_TURN_RATE plus min(2.8, speed * SPEED_TURN_BONUS); at
     * full speed that is 2.4 + 2.52 = 4.92 degrees per tick.
     */
    private static final double BASE_TURN_RATE = 2.4D;
    private static final double SPEED_TURN_BONUS = 1.4D;
    /**
     * Ticks that must pass between two crash chat messages while the craft keeps hitting
     * something.
     */
    private static final int COLLISION_MESSAGE_COOLDOWN = 12;
    private static final int CRASH_RECOVERY_TICKS = 100; // 5 seconds stuck in collision => rewind safely.
    /**
     * A pose is sampled every 5 ticks and at most 80 are kept, so the history spans at least 400
     * ticks (20 s) of flight.
     */
    private static final int SAFE_POSE_INTERVAL_TICKS = 5;
    private static final int SAFE_POSE_HISTORY_LIMIT = 80;
    /**
     * Preferred distance between a rewind target and the crash pivot; it is compared squared (36).
     */
    private static final double RECOVERY_MIN_DISTANCE = 6.0D;

    /**
     * Per-player state keyed by UUID: the command toggle, the tracked block positions, the last
     * input snapshot read by the tick task, and at most one active craft per player.
     */
    private final Set<UUID> toggledPlayers = new HashSet<>();
    private final Map<UUID, BuildSession> sessions = new HashMap<>();
    private final Map<UUID, FlightInput> latestInput = new HashMap<>();
    private final Map<UUID, FlyingBuild> flyingBuilds = new HashMap<>();
    private BukkitTask tickTask;

    @Override
    public void onEnable() {
        // Fails enable with an exception if plugin.yml does not declare the command.
        Objects.requireNonNull(getCommand("buildfly"), "buildfly command missing from plugin.yml").setExecutor(this);
        getServer().getPluginManager().registerEvents(this, this);
        // Runs the flight loop on every server tick, starting one tick after enable.
        tickTask = getServer().getScheduler().runTaskTimer(this, this::tickFlyingBuilds, 1L, 1L);
        getLogger().info("Spaceships & Planes enabled - 1.1.5 flight features with exact 1.1.0 seat mounting behavior.");
    }

    @Override
    public void onDisable() {
        // The task is cancelled first so no flight tick runs while builds are being restored.
        if (tickTask != null) {
            tickTask.cancel();
        }
        // Iterates over a copy because resetFlight removes entries from flyingBuilds.
        for (UUID playerId : new ArrayList<>(flyingBuilds.keySet())) {
            resetFlight(playerId, false);
        }
        flyingBuilds.clear();
        latestInput.clear();
        sessions.clear();
        toggledPlayers.clear();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Spaceships & Planes commands must be run by a player.");
            return true;
        }

        // With no arguments the command flips the toggle. Turning it off keeps the session, so
        // already tracked blocks stay tracked and an offhand controller can keep adding to them.
        if (args.length == 0) {
            UUID id = player.getUniqueId();
            if (toggledPlayers.remove(id)) {
                player.sendMessage(PREFIX + ChatColor.RED + "Tracking toggled OFF." + ChatColor.GRAY + " Offhand controller can still activate it.");
            } else {
                toggledPlayers.add(id);
                sessions.computeIfAbsent(id, ignored -> new BuildSession());
                player.sendMessage(PREFIX + ChatColor.GREEN + "Tracking toggled ON." + ChatColor.GRAY + " Build, then place the Pilot Seat touching it.");
            }
            return true;
        }

        // Subcommands are matched case-insensitively; anything unknown falls through to the help
        // text.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "give" -> {
                giveBuildFlyItems(player);
                player.sendMessage(PREFIX + ChatColor.GREEN + "Given Spaceships & Planes Controller + Pilot Seats.");
                player.sendMessage(PREFIX + ChatColor.GRAY + "Controller in offhand = tracking. Place a Pilot Seat touching your tracked build to launch it.");
            }
            // resetFlight with notify sends its own restore message, so the extra message is only
            // sent when there was no flight to restore.
            case "reset" -> {
                boolean hadFlight = flyingBuilds.containsKey(player.getUniqueId());
                resetFlight(player.getUniqueId(), true);
                sessions.remove(player.getUniqueId());
                latestInput.remove(player.getUniqueId());
                toggledPlayers.remove(player.getUniqueId());
                if (!hadFlight) {
                    player.sendMessage(PREFIX + ChatColor.YELLOW + "Spaceships & Planes session cleared and toggle turned off.");
                }
            }
            case "status" -> {
                UUID id = player.getUniqueId();
                BuildSession session = sessions.get(id);
                FlyingBuild flying = flyingBuilds.get(id);
                int tracked = session == null ? 0 : session.blocks.size();
                // Converts blocks per tick to blocks per second, e.g. speed 0.5 prints "10.0".
                String speed = flying == null ? "0.0" : String.format(Locale.US, "%.1f", flying.speed * 20.0D);
                player.sendMessage(PREFIX + ChatColor.GOLD + "Status: " + ChatColor.GRAY
                        + "toggle=" + toggledPlayers.contains(id)
                        + ", offhand=" + isController(player.getInventory().getItemInOffHand())
                        + ", tracked=" + tracked
                        + ", flying=" + (flying != null)
                        + ", speed=" + speed + " blocks/s");
            }
            case "help" -> sendHelp(player);
            default -> sendHelp(player);
        }
        return true;
    }

    private void sendHelp(Player player) {
        player.sendMessage(ChatColor.GOLD + "--- Spaceships & Planes ---");
        player.sendMessage(ChatColor.YELLOW + "/buildfly" + ChatColor.GRAY + " - toggle block tracking");
        player.sendMessage(ChatColor.YELLOW + "/buildfly give" + ChatColor.GRAY + " - get controller + pilot seats");
        player.sendMessage(ChatColor.YELLOW + "/buildfly reset" + ChatColor.GRAY + " - restore the build to its original spot and clear session");
        player.sendMessage(ChatColor.YELLOW + "/buildfly status" + ChatColor.GRAY + " - show current state");
        player.sendMessage(ChatColor.GRAY + "Pilot controls: tap F = faster, tap S = slower, A/D = turn, Space = up, Shift = down.");
        player.sendMessage(ChatColor.GRAY + "Forward is always the visual direction the Pilot Seat is facing.");
        player.sendMessage(ChatColor.GRAY + "The structure is made from real blocks, so arbitrary turns are voxel/grid-snapped.");
    }

    /**
     * Gives one controller (a named nether star) and four seats (named oak stairs); the names are
     * what isController and isPilotSeat test.
     */
    private void giveBuildFlyItems(Player player) {
        ItemStack controller = new ItemStack(Material.NETHER_STAR, 1);
        ItemMeta controllerMeta = controller.getItemMeta();
        controllerMeta.setDisplayName(CONTROLLER_NAME);
        controllerMeta.setLore(List.of(
                ChatColor.GRAY + "Hold in your offhand to track",
                ChatColor.GRAY + "blocks you place for Spaceships & Planes."
        ));
        controller.setItemMeta(controllerMeta);

        ItemStack seat = new ItemStack(Material.OAK_STAIRS, 4);
        ItemMeta seatMeta = seat.getItemMeta();
        seatMeta.setDisplayName(SEAT_NAME);
        seatMeta.setLore(List.of(
                ChatColor.GRAY + "Place this touching a connected",
                ChatColor.GRAY + "Spaceships & Planes structure to pilot it."
        ));
        seat.setItemMeta(seatMeta);

        player.getInventory().addItem(controller, seat);
    }

    /**
     * Checked on every placement: either the command toggle or a controller in the offhand enables
     * tracking.
     */
    private boolean isActive(Player player) {
        return toggledPlayers.contains(player.getUniqueId()) || isController(player.getInventory().getItemInOffHand());
    }

    /**
     * Only type and display name are compared; lore plays no part in recognition.
     */
    private boolean isController(ItemStack item) {
        if (item == null || item.getType() != Material.NETHER_STAR || !item.hasItemMeta()) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        return meta.hasDisplayName() && CONTROLLER_NAME.equals(meta.getDisplayName());
    }

    private boolean isPilotSeat(ItemStack item) {
        if (item == null || item.getType() != Material.OAK_STAIRS || !item.hasItemMeta()) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        return meta.hasDisplayName() && SEAT_NAME.equals(meta.getDisplayName());
    }

    /**
     * MONITOR with ignoreCancelled records only placements that went through. Nothing is tracked
     * while the player already flies a craft.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        if (!isActive(player)) {
            return;
        }
        UUID playerId = player.getUniqueId();
        if (flyingBuilds.containsKey(playerId)) {
            player.sendMessage(PREFIX + ChatColor.RED + "You're already flying a build. Use /buildfly reset first.");
            return;
        }

        BuildSession session = sessions.computeIfAbsent(playerId, ignored -> new BuildSession());
        BlockKey key = BlockKey.of(event.getBlockPlaced());
        // Placing again on an already tracked position is allowed at the cap, since it adds no new
        // key.
        if (session.blocks.size() >= MAX_TRACKED_BLOCKS && !session.blocks.contains(key)) {
            player.sendMessage(PREFIX + ChatColor.RED + "Tracking cap reached (" + MAX_TRACKED_BLOCKS + " blocks). Reset or launch a smaller build.");
            return;
        }
        // The seat itself is added to the session before launch, because tryLaunch requires the
        // seat key to be tracked.
        session.blocks.add(key);

        if (isPilotSeat(event.getItemInHand())) {
            // Launch waits until the next tick, after this event has finished, and tryLaunch then
            // reads the world as it stands.
            getServer().getScheduler().runTask(this, () -> tryLaunch(player, key));
        }
    }

    /**
     * A break inside any player's flying build is cancelled, not only the breaker's; otherwise the
     * breaker's session just forgets the position.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        BlockKey key = BlockKey.of(event.getBlock());
        // A flying build is rebuilt from its launch snapshot on every move and reset, so a block
        // broken out of it would come back after it had already dropped its item.
        for (FlyingBuild build : flyingBuilds.values()) {
            if (build.currentPositions.contains(key)) {
                event.setCancelled(true);
                return;
            }
        }
        BuildSession session = sessions.get(player.getUniqueId());
        if (session != null) {
            session.blocks.remove(key);
        }
    }

    /**
     * Every input change is stored for the tick task to read. Only the rising edge of backward
     * lowers speed, so holding S slows by one step, not one step per event.
     */
    @EventHandler
    public void onInput(PlayerInputEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        FlyingBuild build = flyingBuilds.get(playerId);
        if (build == null) {
            return;
        }
        Input input = event.getInput();
        FlightInput previous = latestInput.getOrDefault(playerId, FlightInput.NONE);
        FlightInput current = new FlightInput(input.isForward(), input.isBackward(), input.isLeft(), input.isRight(), input.isJump(), input.isSneak(), input.isSprint());
        latestInput.put(playerId, current);

        // S / backward acts as quick deceleration.
        if (current.backward && !previous.backward) {
            // Speed is clamped at zero; lastThrottleChange and the 5-tick flash make the HUD show
            // the S indicator.
            build.speed = Math.max(0.0D, build.speed - SPEED_STEP);
            build.lastThrottleChange = -1;
            build.throttleFlashTicks = 5;
        }
    }

    /**
     * The swap-hands key (F) is repurposed while flying: the swap is cancelled so items stay put,
     * and each press raises speed by one step up to MAX_SPEED.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onSwapHand(PlayerSwapHandItemsEvent event) {
        FlyingBuild build = flyingBuilds.get(event.getPlayer().getUniqueId());
        if (build == null) {
            return;
        }
        event.setCancelled(true);
        build.speed = Math.min(MAX_SPEED, build.speed + SPEED_STEP);
        build.lastThrottleChange = 1;
        build.throttleFlashTicks = 5;
    }

    /**
     * Sneak is the descend control, so dismounting from the seat carrier is cancelled unless
     * resetFlight has set allowDismount. Dismounts from other vehicles pass through.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDismount(EntityDismountEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        FlyingBuild build = flyingBuilds.get(player.getUniqueId());
        if (build == null) {
            return;
        }
        if (build.allowDismount) {
            return;
        }
        if (event.getDismounted().getUniqueId().equals(build.seatCarrier.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    /**
     * Quitting restores the craft and drops every per-player entry, including session and toggle.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        resetFlight(playerId, false);
        latestInput.remove(playerId);
        sessions.remove(playerId);
        toggledPlayers.remove(playerId);
    }

    /**
     * Death restores the craft but keeps the session and toggle.
     */
    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        resetFlight(event.getEntity().getUniqueId(), false);
    }

    /**
     * Runs one tick after the seat placement, so being online and not already flying are checked
     * again.
     */
    private void tryLaunch(Player player, BlockKey seatKey) {
        if (!player.isOnline()) {
            return;
        }
        UUID playerId = player.getUniqueId();
        if (flyingBuilds.containsKey(playerId)) {
            return;
        }

        BuildSession session = sessions.get(playerId);
        // A seat broken before this tick has been removed from the session, which stops the launch
        // here.
        if (session == null || !session.blocks.contains(seatKey)) {
            player.sendMessage(PREFIX + ChatColor.RED + "That seat is not part of your current Spaceships & Planes session.");
            return;
        }

        Set<BlockKey> component = findConnectedComponent(session.blocks, seatKey);
        // The component includes the seat, so a size of 1 means the seat touches no other tracked
        // block.
        if (component.size() <= 1) {
            player.sendMessage(PREFIX + ChatColor.RED + "Pilot Seat must directly touch at least one block you placed during Spaceships & Planes.");
            return;
        }
        if (component.size() > MAX_TRACKED_BLOCKS) {
            player.sendMessage(PREFIX + ChatColor.RED + "That connected build is too large (max " + MAX_TRACKED_BLOCKS + ").");
            return;
        }

        World world = Bukkit.getWorld(seatKey.worldId);
        if (world == null) {
            player.sendMessage(PREFIX + ChatColor.RED + "Could not find the build's world.");
            return;
        }

        List<BlockSnapshot> snapshots = new ArrayList<>(component.size());
        int seatIndex = -1;
        List<BlockKey> sorted = new ArrayList<>(component);
        // Sorting by y, then x, then z gives the snapshot list a fixed order; that order is the
        // index shared by originalBlocks, currentPositions, every TargetLayout and seatIndex.
        sorted.sort(Comparator.comparingInt((BlockKey k) -> k.y).thenComparingInt(k -> k.x).thenComparingInt(k -> k.z));
        for (BlockKey key : sorted) {
            Block block = world.getBlockAt(key.x, key.y, key.z);
            // Tracked positions that have become air are left out of the craft.
            if (block.getType().isAir()) {
                continue;
            }
            // Only the block data string is saved, not block-entity contents, so any tile entity
            // aborts the whole launch before anything changes.
            if (block.getState() instanceof TileState) {
                player.sendMessage(PREFIX + ChatColor.RED + "This build contains a stored-data block at " + key.x + ", " + key.y + ", " + key.z + ".");
                player.sendMessage(PREFIX + ChatColor.GRAY + "Remove chests/signs/furnaces/shulkers/etc. before launching so no data can be lost.");
                return;
            }
            // Offsets are relative to the seat, so the seat snapshot is (0, 0, 0) and the pivot
            // always refers to the seat.
            BlockSnapshot snapshot = new BlockSnapshot(key, block.getBlockData().getAsString(), key.x - seatKey.x, key.y - seatKey.y, key.z - seatKey.z);
            if (key.equals(seatKey)) {
                seatIndex = snapshots.size();
            }
            snapshots.add(snapshot);
        }

        // seatIndex stays -1 when the seat block itself had become air.
        if (snapshots.size() <= 1 || seatIndex < 0) {
            player.sendMessage(PREFIX + ChatColor.RED + "Not enough valid blocks remained to launch.");
            return;
        }

        ArmorStand seatCarrier;
        try {
            // The carrier stands at the seat cell center, 0.08 above its floor; marker, no gravity
            // and invulnerable keep it from falling or being hit. Any failure aborts before flight
            // state is created.
            seatCarrier = (ArmorStand) world.spawnEntity(new Location(world, seatKey.x + 0.5D, seatKey.y + 0.08D, seatKey.z + 0.5D), EntityType.ARMOR_STAND);
            seatCarrier.setInvisible(true);
            seatCarrier.setSmall(true);
            seatCarrier.setMarker(true);
            seatCarrier.setGravity(false);
            seatCarrier.setInvulnerable(true);
            seatCarrier.setSilent(true);
        } catch (Throwable throwable) {
            getLogger().severe("Failed to create Spaceships & Planes pilot carrier for " + player.getName() + ": " + throwable.getMessage());
            player.sendMessage(PREFIX + ChatColor.RED + "Could not create the pilot seat carrier. Check console.");
            return;
        }

        // Flight starts with each block at its own original key, in snapshot order.
        List<BlockKey> currentPositions = new ArrayList<>(snapshots.size());
        for (BlockSnapshot snapshot : snapshots) {
            currentPositions.add(snapshot.key);
        }

        // The pivot starts at the seat's integer coordinates, and heading starts at the seat's
        // facing yaw.
        FlyingBuild build = new FlyingBuild(
                player,
                world,
                seatKey,
                snapshots,
                currentPositions,
                seatIndex,
                seatCarrier,
                seatKey.x,
                seatKey.y,
                seatKey.z,
                getSeatVisualForwardYaw(world, seatKey)
        );

        flyingBuilds.put(playerId, build);
        latestInput.put(playerId, FlightInput.NONE);
        // Removes the whole component, including positions skipped as air, so the next build
        // starts from an empty set of those keys.
        session.blocks.removeAll(component);
        // The build is registered before mounting, so onDismount already sees it.
        seatCarrier.addPassenger(player);

        player.sendMessage(PREFIX + ChatColor.GREEN + "LAUNCHED " + snapshots.size() + " REAL BLOCKS! " + ChatColor.GRAY + "Tap F faster, tap S slower, A/D turn, Space/Shift altitude.");
        player.sendMessage(PREFIX + ChatColor.GRAY + "Actual blocks are grid-based, so turns are voxelized instead of display-entity smooth.");
    }

    // A stair's facing is its high back, so the pilot looks the opposite way. That face turns into
    // a yaw by the same forward = (-sin, cos) convention the flight uses.
    private static float getSeatVisualForwardYaw(World world, BlockKey seatKey) {
        BlockFace face = ((Directional) world.getBlockAt(seatKey.x, seatKey.y, seatKey.z).getBlockData()).getFacing()
                .getOppositeFace();
        // Example: a stair facing north turns to south (modX 0, modZ 1), giving atan2(0, 1) = 0
        // degrees; facing east turns to west (modX -1), giving atan2(1, 0) = 90 degrees.
        return (float) Math.toDegrees(Math.atan2(-face.getModX(), face.getModZ()));
    }

    /**
     * Breadth-first search over the six face neighbors, restricted to tracked keys; edge or corner
     * contact does not connect. The result includes the seed, and keys only match within the same
     * world because BlockKey includes the world id.
     */
    private Set<BlockKey> findConnectedComponent(Set<BlockKey> tracked, BlockKey seed) {
        if (!tracked.contains(seed)) {
            return Collections.emptySet();
        }
        Set<BlockKey> visited = new HashSet<>();
        ArrayDeque<BlockKey> queue = new ArrayDeque<>();
        visited.add(seed);
        queue.add(seed);

        while (!queue.isEmpty()) {
            BlockKey current = queue.removeFirst();
            for (int[] direction : DIRECTIONS) {
                BlockKey next = new BlockKey(current.worldId, current.x + direction[0], current.y + direction[1], current.z + direction[2]);
                if (tracked.contains(next) && visited.add(next)) {
                    queue.addLast(next);
                }
            }
        }
        return visited;
    }

    /**
     * Face-adjacent offsets for the flood fill.
     */
    private static final int[][] DIRECTIONS = {
            {1, 0, 0}, {-1, 0, 0},
            {0, 1, 0}, {0, -1, 0},
            {0, 0, 1}, {0, 0, -1}
    };

    private void tickFlyingBuilds() {
        // Iterates over a copy because resetFlight may remove the build during the loop.
        for (FlyingBuild build : new ArrayList<>(flyingBuilds.values())) {
            Player player = build.player;
            // A player who went offline or a carrier that was removed ends the flight and restores
            // the build.
            if (!player.isOnline() || !build.seatCarrier.isValid()) {
                resetFlight(player.getUniqueId(), false);
                continue;
            }

            FlightInput input = latestInput.getOrDefault(player.getUniqueId(), FlightInput.NONE);
            double oldPivotX = build.pivotX;
            double oldPivotY = build.pivotY;
            double oldPivotZ = build.pivotZ;

            // Example: at speed 1.0 the rate is 2.4 + 1.4 = 3.8 degrees per tick; holding left and
            // right together cancels out.
            double turnRate = BASE_TURN_RATE + Math.min(2.8D, build.speed * SPEED_TURN_BONUS);
            if (input.left && !input.right) {
                build.headingYaw -= turnRate;
            } else if (input.right && !input.left) {
                build.headingYaw += turnRate;
            }
            build.headingYaw = normalizeYaw(build.headingYaw);

            double headingRadians = Math.toRadians(build.headingYaw);
            // Forward is (-sin, cos): yaw 0 moves toward +Z and yaw 90 toward -X. At yaw 90 and
            // speed 1.0 the target pivot is one block further along -X.
            double vx = -Math.sin(headingRadians);
            double vz = Math.cos(headingRadians);
            double targetPivotX = build.pivotX + vx * build.speed;
            double targetPivotY = build.pivotY;
            double targetPivotZ = build.pivotZ + vz * build.speed;

            // Jump and sneak held together cancel each other.
            if (input.jump && !input.sneak) {
                targetPivotY += VERTICAL_SPEED;
            } else if (input.sneak && !input.jump) {
                targetPivotY -= VERTICAL_SPEED;
            }

            TargetLayout target = calculateTargetLayout(build, targetPivotX, targetPivotY, targetPivotZ, build.headingYaw);
            // Blocks are only rewritten when rounding puts some block in a new cell or the
            // quarter-turn count changes. At speed 0.1 the pivot usually crosses a rounding
            // boundary about every 10 ticks, and in between only the fractional pivot advances.
            boolean layoutChanged = !target.positions.equals(build.currentPositions) || target.quarterTurns != build.currentQuarterTurns;
            boolean acceptedMove = false;

            if (layoutChanged) {
                // Only cells the build does not occupy now are tested against the world.
                BlockKey collision = findWorldCollision(build, target.positions);
                if (collision != null) {
                    // Speed becomes 0 exactly when a collision is identified.
                    build.speed = 0.0D;
                    // The crash pivot is taken only at the start of a crash episode, and the pivot
                    // is not advanced, so the craft holds position while blocked.
                    if (!build.crashed) {
                        build.crashed = true;
                        build.crashStuckTicks = 0;
                        build.crashPivotX = build.pivotX;
                        build.crashPivotY = build.pivotY;
                        build.crashPivotZ = build.pivotZ;
                    }
                    if (build.collisionCooldown <= 0) {
                        player.sendMessage(PREFIX + ChatColor.RED + "CRASH! Collision at "
                                + collision.x + ", " + collision.y + ", " + collision.z
                                + ChatColor.GRAY + " - speed 0. Free it within 5s or Spaceships & Planes will rewind you to a safe spot.");
                        build.collisionCooldown = COLLISION_MESSAGE_COOLDOWN;
                    }
                } else {
                    // Blocks are written before the pivot is committed; a blocked layout leaves
                    // both untouched.
                    moveRealBlocks(build, target);
                    build.pivotX = targetPivotX;
                    build.pivotY = targetPivotY;
                    build.pivotZ = targetPivotZ;
                    acceptedMove = true;
                }
            } else {
                build.pivotX = targetPivotX;
                build.pivotY = targetPivotY;
                build.pivotZ = targetPivotZ;
                double dx = build.pivotX - oldPivotX;
                double dy = build.pivotY - oldPivotY;
                double dz = build.pivotZ - oldPivotZ;
                // Without a layout change the move counts only if the pivot shifted more than
                // 0.0001 blocks (squared threshold 1e-8); turning that changes no cell is not
                // counted.
                acceptedMove = dx * dx + dy * dy + dz * dz > 0.000000010D;
            }

            if (build.crashed && acceptedMove) {
                double dx = build.pivotX - build.crashPivotX;
                double dy = build.pivotY - build.crashPivotY;
                double dz = build.pivotZ - build.crashPivotZ;
                // A crash clears once an accepted move changed the layout or left the pivot at
                // least one block from the crash pivot.
                if (layoutChanged || dx * dx + dy * dy + dz * dz >= 1.0D) {
                    build.crashed = false;
                    build.crashStuckTicks = 0;
                }
            }

            // Counts ticks spent crashed; at 100 ticks (5 s) a rewind is attempted, and a failed
            // attempt sets the count to 80.
            if (build.crashed) {
                build.crashStuckTicks++;
                if (build.crashStuckTicks >= CRASH_RECOVERY_TICKS) {
                    if (!recoverFromCrash(build)) {
                        // No clear pose yet; try again one second later.
                        build.crashStuckTicks = CRASH_RECOVERY_TICKS - 20;
                    }
                }
            }

            if (build.collisionCooldown > 0) {
                build.collisionCooldown--;
            }
            if (build.throttleFlashTicks > 0) {
                build.throttleFlashTicks--;
            }
            if (build.recoveryFlashTicks > 0) {
                build.recoveryFlashTicks--;
            }
            build.flightTicks++;
            // Poses are only sampled while not crashed, so the history holds positions reached
            // before the crash.
            if (!build.crashed && build.flightTicks % SAFE_POSE_INTERVAL_TICKS == 0) {
                recordSafePose(build);
            }

            // The carrier is teleported every tick, even without block changes, so its yaw follows
            // heading.
            updateSeatCarrier(build);
            sendFlightHud(build);
        }
    }

    private TargetLayout calculateTargetLayout(FlyingBuild build, double pivotX, double pivotY, double pivotZ, double headingYaw) {
        // Because we move real blocks, rotating to arbitrary angles inherently rasterizes them onto
        // a 3D block grid. We snap each rounded block to the nearest free voxel so the whole structure
        // keeps a coherent shape instead of collapsing together when horizontal turns appear.
        double relativeYaw = normalizeYaw(headingYaw - build.launchYaw);
        // Each offset is rotated about the pivot by heading minus launch yaw; with relX 1, relZ 0
        // at 90 degrees (cos 0, sin 1) the exact point is (pivotX, pivotZ + 1).
        double relativeRadians = Math.toRadians(relativeYaw);
        double cos = Math.cos(relativeRadians);
        double sin = Math.sin(relativeRadians);
        // Block data is rotated in whole quarter turns: 50 degrees rounds to 1; -100 degrees
        // rounds to -1, which normalizes to 3.
        int quarterTurns = normalizeQuarterTurns((int) Math.round(relativeYaw / 90.0D));

        List<DesiredCell> cells = new ArrayList<>(build.originalBlocks.size());
        for (int i = 0; i < build.originalBlocks.size(); i++) {
            BlockSnapshot snapshot = build.originalBlocks.get(i);
            double exactX = pivotX + snapshot.relX * cos - snapshot.relZ * sin;
            double exactY = pivotY + snapshot.relY;
            double exactZ = pivotZ + snapshot.relX * sin + snapshot.relZ * cos;
            cells.add(new DesiredCell(i, exactX, exactY, exactZ));
        }
        // Blocks landing nearest a grid point claim their cells first; blocks that would round
        // onto a claimed cell are pushed to a nearby free one.
        cells.sort(Comparator.comparingDouble(DesiredCell::roundingErrorSquared));

        Set<BlockKey> occupied = new HashSet<>();
        BlockKey[] result = new BlockKey[build.originalBlocks.size()];
        for (DesiredCell cell : cells) {
            BlockKey key = nearestFreeVoxel(build.world.getUID(), cell.exactX, cell.exactY, cell.exactZ, occupied);
            // Results are stored by partIndex, so positions stay aligned with originalBlocks and
            // seatIndex despite the sorting.
            result[cell.partIndex] = key;
            occupied.add(key);
        }

        List<BlockKey> positions = new ArrayList<>(result.length);
        Collections.addAll(positions, result);
        return new TargetLayout(positions, quarterTurns);
    }

    /**
     * occupied holds only cells claimed earlier in this layout; world blocks are tested later by
     * findWorldCollision. Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2.
     */
    private BlockKey nearestFreeVoxel(UUID worldId, double exactX, double exactY, double exactZ, Set<BlockKey> occupied) {
        int baseX = (int) Math.round(exactX);
        int baseY = (int) Math.round(exactY);
        int baseZ = (int) Math.round(exactZ);
        BlockKey base = new BlockKey(worldId, baseX, baseY, baseZ);
        if (!occupied.contains(base)) {
            return base;
        }

        BlockKey bestKey = null;
        double bestDistance = Double.MAX_VALUE;
        // Searches cubic shells of Chebyshev radius 1 to 3 and returns the free candidate closest
        // to the exact point in the first shell that has one. Ties keep the earliest found, since
        // the comparison is strict.
        for (int radius = 1; radius <= 3; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        int chebyshev = Math.max(Math.max(Math.abs(dx), Math.abs(dy)), Math.abs(dz));
                        if (chebyshev != radius) {
                            continue;
                        }
                        BlockKey candidate = new BlockKey(worldId, baseX + dx, baseY + dy, baseZ + dz);
                        if (occupied.contains(candidate)) {
                            continue;
                        }
                        double distanceX = candidate.x - exactX;
                        double distanceY = candidate.y - exactY;
                        double distanceZ = candidate.z - exactZ;
                        double distance = distanceX * distanceX + distanceY * distanceY + distanceZ * distanceZ;
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            bestKey = candidate;
                        }
                    }
                }
            }
            if (bestKey != null) {
                return bestKey;
            }
        }

        // Fallback: scan along +X beyond the search radius until a free voxel is found.
        int fallbackOffset = 4;
        while (true) {
            BlockKey fallback = new BlockKey(worldId, baseX + fallbackOffset, baseY, baseZ);
            if (!occupied.contains(fallback)) {
                return fallback;
            }
            fallbackOffset++;
        }
    }

    /**
     * Returns the first target cell outside the current layout that holds any non-air block,
     * liquids and plants included, or null. Cells the build already fills count as free because
     * moving clears them first.
     */
    private BlockKey findWorldCollision(FlyingBuild build, List<BlockKey> targetPositions) {
        Set<BlockKey> current = new HashSet<>(build.currentPositions);
        for (BlockKey target : targetPositions) {
            if (current.contains(target)) {
                continue;
            }
            Block block = build.world.getBlockAt(target.x, target.y, target.z);
            if (!block.getType().isAir()) {
                return target;
            }
        }
        return null;
    }

    /**
     * Every old cell is cleared before any new one is written, so where the old and new layouts
     * overlap a fresh write is not erased. Physics is off on both writes, so neighbors get no
     * block updates during the move.
     */
    private void moveRealBlocks(FlyingBuild build, TargetLayout target) {
        Set<BlockKey> oldPositions = new HashSet<>();
        for (BlockKey oldKey : build.currentPositions) {
            if (oldPositions.add(oldKey)) {
                build.world.getBlockAt(oldKey.x, oldKey.y, oldKey.z).setType(Material.AIR, false);
            }
        }
        for (int i = 0; i < build.originalBlocks.size(); i++) {
            BlockSnapshot snapshot = build.originalBlocks.get(i);
            BlockKey newKey = target.positions.get(i);
            // Data is rebuilt from the launch string and rotated by the total quarter turns since
            // launch, so rotation never builds on an already rotated block.
            BlockData data = Bukkit.createBlockData(snapshot.blockDataString);
            applyQuarterRotation(data, target.quarterTurns);
            build.world.getBlockAt(newKey.x, newKey.y, newKey.z).setBlockData(data, false);
        }
        build.currentPositions = target.positions;
        build.currentQuarterTurns = target.quarterTurns;
    }

    /**
     * Quarter turns 1, 2 and 3 map to 90 clockwise, 180 and 90 counterclockwise; 0 leaves the data
     * as launched.
     */
    private void applyQuarterRotation(BlockData data, int quarterTurns) {
        switch (normalizeQuarterTurns(quarterTurns)) {
            case 1 -> data.rotate(StructureRotation.CLOCKWISE_90);
            case 2 -> data.rotate(StructureRotation.CLOCKWISE_180);
            case 3 -> data.rotate(StructureRotation.COUNTERCLOCKWISE_90);
            default -> {
            }
        }
    }

    private void updateSeatCarrier(FlyingBuild build) {
        BlockKey seatKey = build.currentPositions.get(build.seatIndex);
        // The carrier goes to the center of the seat's current cell with heading yaw and level
        // pitch, which carries the mounted pilot along.
        Location location = new Location(build.world, seatKey.x + 0.5D, seatKey.y + 0.08D, seatKey.z + 0.5D, (float) build.headingYaw, 0.0F);
        build.seatCarrier.teleport(location);
    }

    private void recordSafePose(FlyingBuild build) {
        SafePose last = build.safePoses.peekLast();
        if (last != null) {
            double dx = last.pivotX - build.pivotX;
            double dy = last.pivotY - build.pivotY;
            double dz = last.pivotZ - build.pivotZ;
            double yawChange = Math.abs(normalizeYaw(last.headingYaw - build.headingYaw));
            // A sample is skipped when it lies within 0.5 blocks (0.25 squared) and 4 degrees of
            // the last stored pose, so hovering does not flood the history.
            if (dx * dx + dy * dy + dz * dz < 0.25D && yawChange < 4.0D) {
                return;
            }
        }
        build.safePoses.addLast(new SafePose(build.pivotX, build.pivotY, build.pivotZ, build.headingYaw));
        // Oldest poses are dropped first once the limit is exceeded.
        while (build.safePoses.size() > SAFE_POSE_HISTORY_LIMIT) {
            build.safePoses.removeFirst();
        }
    }

    /**
     * Scans poses newest first and recomputes each layout against the current world. It takes the
     * first clear pose at least 6 blocks from the crash pivot; if none is that far, fallback ends
     * as the oldest clear pose, because every clear pose overwrites it and the loop breaks only on
     * a distant one.
     */
    private boolean recoverFromCrash(FlyingBuild build) {
        if (build.safePoses.isEmpty()) {
            return false;
        }
        SafePose chosen = null;
        TargetLayout chosenLayout = null;
        SafePose fallback = null;
        TargetLayout fallbackLayout = null;
        List<SafePose> newestFirst = new ArrayList<>(build.safePoses);
        Collections.reverse(newestFirst);
        for (SafePose pose : newestFirst) {
            TargetLayout layout = calculateTargetLayout(build, pose.pivotX, pose.pivotY, pose.pivotZ, pose.headingYaw);
            if (findWorldCollision(build, layout.positions) != null) {
                continue;
            }
            fallback = pose;
            fallbackLayout = layout;
            double dx = pose.pivotX - build.crashPivotX;
            double dy = pose.pivotY - build.crashPivotY;
            double dz = pose.pivotZ - build.crashPivotZ;
            if (dx * dx + dy * dy + dz * dz >= RECOVERY_MIN_DISTANCE * RECOVERY_MIN_DISTANCE) {
                chosen = pose;
                chosenLayout = layout;
                break;
            }
        }
        if (chosen == null) {
            chosen = fallback;
            chosenLayout = fallbackLayout;
        }
        if (chosen == null || chosenLayout == null) {
            build.player.sendMessage(PREFIX + ChatColor.RED + "Couldn't find clear remembered airspace for crash recovery yet.");
            return false;
        }

        // moveRealBlocks also updates currentQuarterTurns to match the restored heading.
        moveRealBlocks(build, chosenLayout);
        build.pivotX = chosen.pivotX;
        build.pivotY = chosen.pivotY;
        build.pivotZ = chosen.pivotZ;
        build.headingYaw = chosen.headingYaw;
        build.speed = 0.0D;
        build.crashed = false;
        build.crashStuckTicks = 0;
        build.recoveryFlashTicks = 60;
        updateSeatCarrier(build);
        // History is reseeded with just the recovered pose, so a later rewind cannot jump back
        // past it.
        build.safePoses.clear();
        recordSafePose(build);

        build.player.sendMessage(PREFIX + ChatColor.GREEN + "Auto-recovered to safe airspace. "
                + ChatColor.GRAY + "Speed is 0 - turn away from the obstacle, then tap F to continue.");
        return true;
    }

    /**
     * Builds the action bar each tick. 1 block is treated as 1 meter, so b/s times 3.6 gives km/h.
     * Throttle is speed over MAX_SPEED, e.g. 0.9 gives 50%.
     */
    private void sendFlightHud(FlyingBuild build) {
        double blocksPerSecond = build.speed * 20.0D;
        double kmh = blocksPerSecond * 3.6D;
        int throttlePercent = (int) Math.round((build.speed / MAX_SPEED) * 100.0D);
        BlockKey seatKey = build.currentPositions.get(build.seatIndex);
        // Heading is stored in [-180, 180] but shown in [0, 360], e.g. -90 shows as 270.
        int heading = (int) Math.round(((build.headingYaw % 360.0D) + 360.0D) % 360.0D);
        String event = "";
        // Crash text wins over the recovery text, which wins over the throttle flash. After 40
        // crashed ticks the countdown reads (100 - 40) / 20 = 3.0s.
        if (build.crashed) {
            double remaining = Math.max(0.0D, (CRASH_RECOVERY_TICKS - build.crashStuckTicks) / 20.0D);
            event = ChatColor.RED + "  CRASHED " + String.format(Locale.US, "%.1fs", remaining) + " -> AUTO REWIND";
        } else if (build.recoveryFlashTicks > 0) {
            event = ChatColor.GREEN + "  RECOVERED - steer away, F to go";
        } else if (build.throttleFlashTicks > 0) {
            event = build.lastThrottleChange > 0
                    ? ChatColor.GREEN + "  F +SPEED"
                    : ChatColor.YELLOW + "  S -SPEED";
        }
        build.player.sendActionBar(ChatColor.GOLD + "Speed " + ChatColor.RESET + String.format(Locale.US, "%.1f b/s", blocksPerSecond)
                + ChatColor.GRAY + " (" + String.format(Locale.US, "%.0f km/h", kmh) + ")"
                + ChatColor.DARK_GRAY + " | " + ChatColor.GOLD + "Throttle " + ChatColor.RESET + throttlePercent + "%"
                + ChatColor.DARK_GRAY + " | " + ChatColor.GOLD + "Y " + ChatColor.RESET + seatKey.y
                + ChatColor.DARK_GRAY + " | " + ChatColor.GOLD + "HDG " + ChatColor.RESET + heading + "\u00b0"
                + event);
    }

    /**
     * Java's % keeps the sign, so both sides are folded into [-180, 180]: 270 becomes -90 and -190
     * becomes 170.
     */
    private double normalizeYaw(double yaw) {
        double normalized = yaw % 360.0D;
        if (normalized > 180.0D) {
            normalized -= 360.0D;
        }
        if (normalized < -180.0D) {
            normalized += 360.0D;
        }
        return normalized;
    }

    /**
     * Maps any integer to 0..3, e.g. -1 becomes 3 and 5 becomes 1.
     */
    private int normalizeQuarterTurns(int turns) {
        int result = turns % 4;
        return result < 0 ? result + 4 : result;
    }

    /**
     * The entry is removed first, so a second call for the same player returns at once. Sessions
     * and toggles are left for callers to clear.
     */
    private void resetFlight(UUID playerId, boolean notifyPlayer) {
        FlyingBuild build = flyingBuilds.remove(playerId);
        Player player = Bukkit.getPlayer(playerId);
        if (build == null) {
            return;
        }

        // Set before leaveVehicle so onDismount lets this dismount through.
        build.allowDismount = true;
        if (player != null && player.getVehicle() != null) {
            player.leaveVehicle();
        }
        if (build.seatCarrier.isValid()) {
            build.seatCarrier.remove();
        }

        // Current cells are cleared before the originals are written, so a cell used by both ends
        // up holding its original block; originals are written unrotated, as launched.
        Set<BlockKey> clear = new HashSet<>();
        for (BlockKey oldKey : build.currentPositions) {
            if (clear.add(oldKey)) {
                build.world.getBlockAt(oldKey.x, oldKey.y, oldKey.z).setType(Material.AIR, false);
            }
        }
        for (BlockSnapshot snapshot : build.originalBlocks) {
            build.world.getBlockAt(snapshot.key.x, snapshot.key.y, snapshot.key.z)
                    .setBlockData(Bukkit.createBlockData(snapshot.blockDataString), false);
        }

        latestInput.remove(playerId);
        if (notifyPlayer && player != null) {
            player.sendMessage(PREFIX + ChatColor.GREEN + "Build restored to its original position. Session cleared; Spaceships & Planes toggle OFF.");
        }
    }

    /**
     * Mutable set of tracked positions; launch removes the component that lifts off.
     */
    private static final class BuildSession {
        private final Set<BlockKey> blocks = new HashSet<>();
    }

    /**
     * Value equality over world id and coordinates makes it usable as a set or map key for block
     * positions.
     */
    private record BlockKey(UUID worldId, int x, int y, int z) {
        static BlockKey of(Block block) {
            return new BlockKey(block.getWorld().getUID(), block.getX(), block.getY(), block.getZ());
        }
    }

    /**
     * key is the block's launch position used by reset; the offsets are relative to the seat cell.
     */
    private record BlockSnapshot(BlockKey key, String blockDataString, int relX, int relY, int relZ) {
    }

    private record DesiredCell(int partIndex, double exactX, double exactY, double exactZ) {
        /**
         * Squared distance from the exact point to its rounded cell, e.g. (1.3, 5.0, 2.5) rounds
         * to (1, 5, 3) for 0.09 + 0 + 0.25 = 0.34.
         */
        double roundingErrorSquared() {
            double dx = Math.round(exactX) - exactX;
            double dy = Math.round(exactY) - exactY;
            double dz = Math.round(exactZ) - exactZ;
            return dx * dx + dy * dy + dz * dz;
        }
    }

    /**
     * positions is index-aligned with the build's originalBlocks; quarterTurns is in 0..3.
     */
    private record TargetLayout(List<BlockKey> positions, int quarterTurns) {
    }

    /**
     * Stores only pivot and heading; the block layout is recomputed from them on recovery.
     */
    private record SafePose(double pivotX, double pivotY, double pivotZ, double headingYaw) {
    }

    /**
     * An immutable snapshot of one input state, compared field by field between events.
     */
    private record FlightInput(boolean forward, boolean backward, boolean left, boolean right, boolean jump, boolean sneak, boolean sprint) {
        private static final FlightInput NONE = new FlightInput(false, false, false, false, false, false, false);
    }

    /**
     * Mutable flight state for one pilot, changed by the event handlers and the tick task.
     */
    private static final class FlyingBuild {
        private final Player player;
        private final World world;
        private final BlockKey seatKey;
        private final List<BlockSnapshot> originalBlocks;
        /**
         * Replaced as a whole list by moveRealBlocks, never edited in place.
         */
        private List<BlockKey> currentPositions;
        private final int seatIndex;
        private final ArmorStand seatCarrier;
        private final float launchYaw;
        /**
         * Fractional pivot in block coordinates; at launch it equals the seat cell's integer
         * corner.
         */
        private double pivotX;
        private double pivotY;
        private double pivotZ;
        /**
         * Kept within [-180, 180] by normalizeYaw after each turn.
         */
        private double headingYaw;
        private double speed;
        private int currentQuarterTurns;
        private int collisionCooldown;
        private int throttleFlashTicks;
        /**
         * Sign of the last throttle change: +1 after F, -1 after S; chooses the HUD flash text.
         */
        private int lastThrottleChange;
        private int recoveryFlashTicks;
        private int flightTicks;
        private int unmountedTicks;
        private boolean allowDismount;
        private boolean crashed;
        private int crashStuckTicks;
        private double crashPivotX;
        private double crashPivotY;
        private double crashPivotZ;
        private final ArrayDeque<SafePose> safePoses = new ArrayDeque<>();

        private FlyingBuild(
                Player player,
                World world,
                BlockKey seatKey,
                List<BlockSnapshot> originalBlocks,
                List<BlockKey> currentPositions,
                int seatIndex,
                ArmorStand seatCarrier,
                double pivotX,
                double pivotY,
                double pivotZ,
                float launchYaw
        ) {
            this.player = player;
            this.world = world;
            this.seatKey = seatKey;
            this.originalBlocks = originalBlocks;
            this.currentPositions = currentPositions;
            this.seatIndex = seatIndex;
            this.seatCarrier = seatCarrier;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.pivotZ = pivotZ;
            this.launchYaw = launchYaw;
            this.headingYaw = launchYaw;
            // Seeding the launch pose means a crash before the first 5-tick sample still has a
            // pose to rewind to.
            this.safePoses.addLast(new SafePose(pivotX, pivotY, pivotZ, launchYaw));
        }
    }
}
