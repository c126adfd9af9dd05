/*
 * Drives the mission UI end to end: each test joins a fixed player to the shared test server,
 * starts a local client for it, and acts through server calls and button or row clicks. It then
 * checks the client's rendered text, tooltips and open screen against the server's mission state.
 * Helpers tick the client before every read, and teardown clears the run and orders before the
 * client stops and the player leaves.
 */
package com.welvatra.kaosmissions.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.welvatra.credits.broker.BrokerReturns;
import com.welvatra.kaoshunter.api.BoardTabs;
import com.welvatra.kaosmissions.TestServer;
import com.welvatra.kaosmissions.board.MissionsMenu;
import com.welvatra.kaosmissions.board.MissionsTab;
import com.welvatra.kaosmissions.board.OfferList;
import com.welvatra.kaosmissions.mission.MissionService;
import com.welvatra.kaosmissions.network.ModNetworking;
import com.welvatra.kaosmissions.registry.ModItems;
import com.welvatra.kaosprotocol.api.ArrivalApi;

import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The missions panel, the quest HUD and the inventory quest panel, driven through the stand-in client. */
class MissionsScreenTest {
    /** One fixed pilot, so the day's offer roll (seeded by the player) is the same on every run. */
    private static final UUID PILOT = UUID.nameUUIDFromBytes("missions-screen-test".getBytes());
    private MinecraftServer server;
    private ServerPlayer player;
    private Minecraft mc;

    @BeforeEach
    void join() {
        server = TestServer.get();
        // The same UUID rejoins in every test, so anything the server keeps per UUID carries into
        // the next test unless leave clears it.
        player = server.getPlayerList().join(new GameProfile(PILOT, "Pilot"));
        mc = Minecraft.startLocal(server, player);
    }

    @AfterEach
    void leave() {
        // Order matters: the run and the orders are cleared, and the empty orders synced, while
        // the player and client still exist; only then are the client stopped and the player
        // removed.
        MissionService.abandon(player);
        ArrivalApi.clear(player.getUUID());
        ModNetworking.syncOrders(player);
        Minecraft.stopLocal();
        server.getPlayerList().remove(player);
    }

    private MissionsScreen panel() {
        // Ticked first so changes made since the last check reach the client before the field is
        // read.
        mc.tick();
        return assertInstanceOf(MissionsScreen.class, mc.f_91080_, "the missions panel is not open");
    }

    private boolean shows(String text) {
        mc.tick();
        // Renders a fresh frame and matches on containment, so a prefix such as "Mission: "
        // matches any mission name.
        return mc.renderFrame().drawnText().stream().anyMatch(t -> t.text().contains(text));
    }

    /** The visible button labelled {@code label}. */
    private Optional<Button> button(String label) {
        // Only children with f_93624_ set and an exactly equal label count; the first in child
        // order wins.
        return panel().children().stream().filter(w -> w instanceof Button b && b.f_93624_
                && b.getMessage().getString().equals(label)).map(Button.class::cast).findFirst();
    }

    private void click(String label) {
        Button b = button(label).orElseThrow(() -> new AssertionError("no button " + label));
        // Presses 2 pixels inside the button's top-left corner with mouse button 0, the left
        // button; panel() ticks once more before the press.
        panel().mouseClicked(b.getX() + 2, b.getY() + 2, 0);
    }

    private long briefs() {
        // Counts matching stacks in the main item list, not the items in them.
        return player.getInventory().items.stream().filter(st -> st.is(ModItems.MISSION_BRIEF.get())).count();
    }

    /** Clicks the list's card in slot {@code slot}. */
    private void clickRow(int slot) {
        MissionsScreen s = panel();
        // The row's top is the panel's top plus OfferList.rowY(slot); the press lands 20 pixels
        // right of the panel's left edge and 5 below that top.
        s.mouseClicked(s.getGuiLeft() + 20, s.getGuiTop() + OfferList.rowY(slot) + 5, 0);
    }

    @Test
    void boardTabAcceptShowsHudThenAbandonWithConfirm() {
        assertTrue(BoardTabs.openBoard(player, player.blockPosition()));
        assertTrue(BoardTabs.openTab(player, MissionsTab.ID));
        assertTrue(shows("Pick a mission to see its details."), "list view");

        // Row 0 is the first offer of the roll fixed by PILOT; Accept is looked up only after it
        // is selected.
        clickRow(0);
        // Written for inspection only; nothing asserts on the image.
        mc.saveScreenshot(Path.of("target", "missions-panel.png"));
        click("Accept");
        assertNotNull(MissionService.owned(player), "no run on the server");
        mc.tick();
        assertNull(mc.f_91080_, "a taken mission closes the panel");
        String name = MissionService.owned(player).type().displayName().getString();
        assertTrue(shows("Mission: " + name), "quest HUD");

        // Reopened on the taken mission, the panel offers Reprint brief and Abandon instead of
        // Accept.
        BoardTabs.openTab(player, MissionsTab.ID);
        long held = briefs();
        click("Reprint brief");
        assertEquals(held + 1, briefs(), "reprint");
        click("Abandon");
        assertNotNull(MissionService.owned(player), "abandon needs a confirm");
        click("Confirm abandon");
        assertNull(MissionService.owned(player), "run not ended");
        // Both the client's mission state and the HUD text must lose the mission, not only the
        // server.
        assertFalse(ClientMissionState.hasMission());
        assertFalse(shows("Mission: "));
    }

    @Test
    void brokerLeavesAndReturnPointReopensStandalonePanel() {
        // Opened without going through the board; the panel reached through RETURN_PANEL below has
        // no Board button.
        MissionsTab.open(player, player.blockPosition(), false);
        click("Broker");
        assertFalse(player.f_36096_ instanceof MissionsMenu, "broker did not take over");
        assertTrue(BrokerReturns.open(MissionsTab.RETURN_PANEL, player, player.blockPosition()));
        panel();
        assertTrue(button("Board").isEmpty(), "a stand-alone panel has no way to the board");

        // RETURN_FROM_BOARD brings back a panel that, unlike the one before, has a Board button.
        assertTrue(BrokerReturns.open(MissionsTab.RETURN_FROM_BOARD, player, player.blockPosition()));
        clickRow(0);
        // Back leaves the selected row's detail, so Board is looked up on the list.
        click("Back");
        click("Board");
        mc.tick();
        assertNull(mc.f_91080_, "Board did not leave the panel");
    }

    @Test
    void standingOrderRowAndInventoryQuestPanel() {
        ArrivalApi.post(player.getUUID(), new ArrivalApi.Order("ore_run", Component.literal("Ore run"),
                Component.literal("Bring twelve iron"), false, 150));
        ModNetworking.syncOrders(player); // the mod's periodic re-sync
        MissionsTab.open(player, player.blockPosition());
        // Each shows call ticks and renders its own frame.
        assertTrue(shows("Ore run") && shows("ORDER"), "order card");
        clickRow(0);
        assertTrue(button("Accept").isEmpty(), "an order cannot be accepted");
        assertTrue(shows("This order is still open."), "order detail");

        mc.f_91066_.f_92062_ = true; // F1: no HUD, so the text below is the inventory's panel
        mc.setScreen(new InventoryScreen(mc.f_91074_));
        mc.renderFrame(10, 60); // the first frame sizes the panel to its rows
        // Both frames are rendered at the same point (10, 60), which must lie over the order's row
        // for its tooltip to show.
        GuiGraphics g = mc.renderFrame(10, 60);
        assertTrue(g.drawnText().stream().anyMatch(t -> t.text().equals("Quests")), "quest panel");
        assertTrue(g.tooltipLines().stream().anyMatch(l -> l.contains("Bring twelve iron")), "row tooltip");
    }
}
