/*
 * Draws and drives a board screen that lists mission types and standing orders, opens a detail
 * pane for one of them, and sends take, abandon, reprint, back and broker requests to the server.
 * Everything it shows comes from the synced ClientMissionState snapshot, the menu's standing
 * orders and the client credit balance, and it is read again on each draw. m_181908_ decides which
 * buttons carry each of the two flags and moves them for the current view. The draw methods then
 * lay cards or the detail pane out around those buttons, and the input handlers change only the
 * view, the selection, the scroll and the two-click abandon state.
 */
package com.welvatra.kaosmissions.client;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.client.ClientCreditsState;
import com.welvatra.kaosmissions.board.MissionsMenu;
import com.welvatra.kaosmissions.board.OfferList;
import com.welvatra.kaosmissions.board.StandingOrder;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.mission.definition.MissionDefinition;
import com.welvatra.kaosmissions.network.MissionActionPacket;
import com.welvatra.kaosmissions.network.MissionSyncPacket;
import com.welvatra.kaosmissions.network.ModNetworking;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The mission board: mission types and standing orders on one list.
 *
 * <p>Two views. <em>The list</em> puts a card on every posting showing the
 * reward and today's remaining stock. <em>The detail</em> shows the posting's
 * map, the goal and fail lines, the payload note, the reward and the expiry.
 * The take button sits there too.</p>
 */
public class MissionsScreen extends AbstractContainerScreen<MissionsMenu> {

    /** Full panel width. */
    private static final int WIDTH = 284;
    /**
     * Taken from OfferList so the panel, the list area and the button row measure from the same
     * numbers.
     */
    private static final int HEIGHT = OfferList.PANEL_HEIGHT;

    // ---------------------------------------------------------------- list view

    /** List rows run from the column to the scrollbar gutter. */
    private static final int ROW_X = 6;
    private static final int SCROLLBAR_WIDTH = 4;
    /**
     * Worked: 284 - 12 - 4 - 2 = 266, so rows span x 6 to 272 and leave a 2-pixel gap before the
     * scrollbar at 274.
     */
    private static final int ROW_WIDTH = WIDTH - 2 * ROW_X - SCROLLBAR_WIDTH - 2;

    /** One row of buttons pinned along the bottom edge in both views. */
    private static final int BUTTONS_Y = OfferList.BUTTONS_Y;
    private static final int BACK_WIDTH = 70;
    /**
     * The take button starts after the back button plus a 4-pixel gap: 6 + 70 + 4 = 80, and it
     * runs 284 - 80 - 6 = 198 wide, to x 278.
     */
    private static final int ACTION_X = ROW_X + BACK_WIDTH + 4;
    private static final int ACTION_WIDTH = WIDTH - ACTION_X - ROW_X;
    private static final int BOARD_BUTTON_WIDTH = 50;

    /** The posting's map: a square in the detail view's left column. */
    private static final int MAP_X = 8;
    private static final int MAP_Y = 20;
    private static final int MAP_SIZE = 84;
    /**
     * 38 is the outermost ring and target distance, 4 pixels inside the square's 42-pixel
     * half-size.
     */
    private static final int MAP_RADIUS = 38;

    // --------------------------------------------------------------- detail view
    private static final int DETAIL_X = MAP_X + MAP_SIZE + 8;
    /**
     * The detail text column starts at 8 + 84 + 8 = 100 and is 284 - 100 - 8 = 176 wide.
     */
    private static final int DETAIL_WIDTH = WIDTH - DETAIL_X - MAP_X;

    /**
     * The vertical step per text line, used by drawWrapped and by the fixed lines in drawDetail.
     */
    private static final int LINE = 10;

    // palette
    private static final int PANEL = 0xf0121518;
    private static final int PANEL_EDGE = 0xff3a4450;
    private static final int CARD = 0xff1e242b;
    private static final int CARD_SELECTED = 0xff2f3a46;
    private static final int CARD_YOURS = 0xff24402e;
    private static final int TRACK = 0xff1a1f25;
    private static final int THUMB = 0xff4a5663;
    private static final int TEXT = 0xffe6e6e6;
    private static final int MUTED = 0xff8a949e;
    private static final int GOLD = 0xffe8b640;
    private static final int GREEN = 0xff6ccb6c;
    private static final int AMBER = 0xffe0a040;
    private static final int RED = 0xffe05050;
    private static final int MAP_BG = 0xff0e1a26;
    private static final int MAP_GRID = 0xff16283a;
    private static final int MAP_RING = 0xff3b6ea5;
    private static final int MAP_RING_SOFT = 0xff274a70;

    /**
     * LIST shows the cards with the scrollbar, and DETAIL shows one posting; mouse, wheel and key
     * handling branch on it.
     */
    private static enum View { LIST, DETAIL }

    /**
     * Returned to LIST by the back button, by Escape, and by m_181908_ when the selected posting
     * drops off the list.
     */
    private View view = View.LIST;
    /** The posting the screen is looking at: a mission type id, or a standing
        order's row id. Empty until one is picked. */
    private String selected = "";
    /**
     * Kept inside OfferList's bounds by clampScroll on every refresh and wheel step, so a
     * shrinking list cannot leave it past the end.
     */
    private int scroll;
    /**
     * Armed by the first abandon click. It is cleared by either view change, by the send itself,
     * and by m_181908_ whenever the abandon button's f_93623_ flag is false.
     */
    private boolean confirmAbandon;

    /**
     * Each button is created once in m_7856_, and its flags, position and width are rewritten in
     * m_181908_.
     */
    private Button boardButton;
    private Button brokerButton;
    private Button backButton;
    private Button acceptButton;
    private Button abandonButton;
    private Button reprintButton;

    public MissionsScreen(MissionsMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel size goes into the inherited fields. Everything else positions from f_97735_
        // and f_97736_, which the code treats as the panel origin.
        this.f_97726_ = WIDTH;
        this.f_97727_ = HEIGHT;
    }

    // ------------------------------------------------------------------
    // Widgets
    // ------------------------------------------------------------------

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The shared bottom-row y for back, take, abandon and reprint.
        int y = f_97736_ + BUTTONS_Y;

        // Board and broker sit in the top strip at y+17 and are 12 pixels tall. Board ends at x
        // 56, which drawList relies on when it places the engaged line.
        boardButton = m_142416_(Button.m_253074_(
                Component.m_237115_("board.fok_kaos_missions.board"),
                b -> send(MissionActionPacket.of(MissionActionPacket.Action.BACK)))
            .m_252987_(f_97735_ + ROW_X, f_97736_ + 17, BOARD_BUTTON_WIDTH, 12).m_253136_());

        // Right-aligned at 284 - 6 - 60 = 218 and 58 wide, ending at 276.
        brokerButton = m_142416_(Button.m_253074_(
                Component.m_237115_("board.fok_kaos_missions.broker"),
                b -> send(MissionActionPacket.of(MissionActionPacket.Action.BROKER)))
            .m_252987_(f_97735_ + WIDTH - ROW_X - 60, f_97736_ + 17, 58, 12).m_253136_());

        backButton = m_142416_(Button.m_253074_(
                Component.m_237115_("board.fok_kaos_missions.back"),
                b -> showList())
            .m_252987_(f_97735_ + ROW_X, y, BACK_WIDTH, 16).m_253136_());

        acceptButton = m_142416_(Button.m_253074_(
                Component.m_237115_("board.fok_kaos_missions.accept"),
                b -> take())
            .m_252987_(f_97735_ + ACTION_X, y, ACTION_WIDTH, 16).m_253136_());

        // This starting geometry matches the list-view branch of m_181908_, which re-places this
        // button and reprint whenever the view changes.
        abandonButton = m_142416_(Button.m_253074_(
                Component.m_237115_("board.fok_kaos_missions.abandon"),
                b -> abandon())
            .m_252987_(f_97735_ + ROW_X, y, 88, 16).m_253136_());

        reprintButton = m_142416_(Button.m_253074_(
                Component.m_237115_("board.fok_kaos_missions.reprint"),
                b -> send(MissionActionPacket.of(MissionActionPacket.Action.REPRINT)))
            .m_252987_(f_97735_ + 98, y,
                    88, 16).m_253136_());
    }

    // ------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------

    /** The offer list the pilot can see this day. */
    private java.util.List<String> rows() {
        // Rebuilt from the snapshot and the menu on each call, so a new sync changes the list at
        // the next draw or refresh.
        MissionSyncPacket s = ClientMissionState.get();
        return OfferList.entries(s.type(), s.stock(), f_97732_.orders());
    }

    private java.util.Optional<StandingOrder> order(String rowId) {
        // A linear search by row id. It is empty when the order has gone, and callers then draw
        // nothing for it.
        return f_97732_.orders().stream().filter(o -> o.rowId().equals(rowId)).findFirst();
    }

    private static java.util.Optional<MissionType> type(String typeId) {
        // Resolution goes through the packet class, so an id the packet cannot resolve gives an
        // empty Optional. takeReason turns that into "not offered".
        return MissionActionPacket.resolve(typeId);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        MissionSyncPacket s = ClientMissionState.get();
        java.util.List<String> rows = rows();
        // Clamping first keeps the scroll valid when the synced list gets shorter.
        scroll = OfferList.clampScroll(scroll, rows.size());
        // A selection that no longer appears among the rows is dropped, and an open detail pane
        // falls back to the list instead of showing a stale posting.
        if (!rows.contains(selected)) {
            selected = "";
            if (view == View.DETAIL) showList();
        }

        boolean detail = view == View.DETAIL;
        boolean mission = ClientMissionState.hasMission();
        // "yours" means an active mission whose synced type id equals the selected id. A
        // standing-order row id is checked separately through StandingOrder.isRow.
        boolean yours = mission && s.type().equals(selected);
        boolean order = StandingOrder.isRow(selected);

        boardButton.f_93624_ = f_97732_.fromBoard() && !detail;
        brokerButton.f_93624_ = !detail;
        backButton.f_93624_ = detail;
        // Take appears only in the detail pane of a mission type that is not the pilot's current
        // mission. f_93623_ also needs takeReason to find nothing, so the button stays shown but
        // disabled while a reason exists.
        acceptButton.f_93624_ = detail && !yours && !order;
        acceptButton.f_93623_ = acceptButton.f_93624_ && takeReason(type(selected)) == null;

        // In the list this needs only an active mission. In the detail pane both clauses together
        // need the pilot's own type and no standing order.
        abandonButton.f_93624_ = mission && (!detail || yours) && (!detail || !order);
        // Only the owner gets f_93623_ here. A pilot who is helping still sees the button, but its
        // flag is false and the confirm state is reset below.
        abandonButton.f_93623_ = abandonButton.f_93624_ && s.owner();

        // Reprint shares the bottom row with abandon.
        reprintButton.f_93624_ = abandonButton.f_93624_;
        // Reprint copies abandon's first flag for both of its flags, so it does not depend on
        // s.owner().
        reprintButton.f_93623_ = reprintButton.f_93624_;

        // In detail the pair fills the action span: abandon 80 to 176, reprint 180 to 278. In the
        // list they sit at 6 to 94 and 98 to 186.
        if (detail) {
            abandonButton.m_252865_(f_97735_ + ACTION_X);
            abandonButton.m_93674_(96);
            reprintButton.m_252865_(f_97735_ + ACTION_X + 100);
            reprintButton.m_93674_(98);
        } else {
            abandonButton.m_252865_(f_97735_ + ROW_X);
            abandonButton.m_93674_(88);
            reprintButton.m_252865_(f_97735_ + 98);
            reprintButton.m_93674_(88);
        }

        // Disarming here means a confirm can never carry over to a button that cannot be used, and
        // the label always matches the armed state.
        if (!abandonButton.f_93623_) confirmAbandon = false;
        abandonButton.m_93666_(Component.m_237115_(confirmAbandon
                ? "board.fok_kaos_missions.abandon_confirm"
                : "board.fok_kaos_missions.abandon"));
    }

    /** Why taking this type would be refused, or null when it would go
        through; the take button greys out while there is a reason. */
    private static @Nullable Component takeReason(java.util.Optional<MissionType> type) {
        MissionSyncPacket s = ClientMissionState.get();
        // The checks run in a fixed order, so only the first reason found is reported. For
        // example, an active mission hides a zero stock.
        if (type.isEmpty()) return Component.m_237115_("mission.fok_kaos_missions.take.not_offered");
        if (ClientMissionState.hasMission()) return Component.m_237115_("mission.fok_kaos_missions.take.already_active");
        // The engaged text is passed as the argument of the translated line.
        if (!s.engaged().isEmpty()) {
            return Component.m_237110_(
                    "board.fok_kaos_missions.status.engaged", s.engaged());
        }
        int stock = stock(type.get());
        // A negative stock is read as the type not being offered today. Zero means offered but
        // used up, and any positive stock lets the take through.
        if (stock < 0) return Component.m_237115_("mission.fok_kaos_missions.take.not_offered");
        return stock == 0 ? Component.m_237115_("mission.fok_kaos_missions.take.no_stock") : null;
    }

    private static int stock(MissionType type) {
        // Callers treat a negative value from the snapshot as "not offered" and clamp it to 0
        // before displaying it.
        return ClientMissionState.get().stock(type);
    }

    // ------------------------------------------------------------------
    // Navigation and actions
    // ------------------------------------------------------------------

    private void showList() {
        // Leaving either view disarms abandon, so a confirm does not follow the pilot from one
        // pane to the other.
        this.view = View.LIST;
        this.confirmAbandon = false;
    }

    private void showDetail(String id) {
        this.selected = id;
        this.view = View.DETAIL;
        this.confirmAbandon = false;
    }

    private void take() {
        // The take button lives only in the detail pane, but this guard also keeps an empty
        // selection from ever being sent.
        if (view != View.DETAIL || selected.isEmpty()) return;
        // Re-check: the stock may have moved since the tick that settled the
        // buttons, and a packet the client knows will fail is not sent.
        if (takeReason(type(selected)) != null) return;
        send(new MissionActionPacket(MissionActionPacket.Action.TAKE, selected));
    }

    private void abandon() {
        // Nothing is sent on the first click. The armed flag swaps the label in m_181908_ and
        // turns on the warning tooltip in m_88315_.
        if (!confirmAbandon) {
            confirmAbandon = true; // first click arms, second sends
            return;
        }
        confirmAbandon = false;
        send(MissionActionPacket.of(MissionActionPacket.Action.ABANDON));
    }

    private static void send(MissionActionPacket packet) {
        ModNetworking.CHANNEL.sendToServer(packet);
    }

    // ------------------------------------------------------------------
    // Rendering
    // ------------------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // m_280273_ is drawn first and the superclass draw second, so the tooltip below goes over
        // both.
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // Explain the second click before it is sent, naming the pursuer when
        // one is still on the pilot.
        if (confirmAbandon && abandonButton.f_93624_ && abandonButton.m_274382_()) {
            MissionSyncPacket s = ClientMissionState.get();
            // The pursuer is named only when one is set and the pursuit band is anything other
            // than "down". Otherwise the generic warning is used.
            Component warning =
                    (!s.pursuer().isEmpty() && !"down".equals(s.pursuitBand()))
                    ? Component.m_237110_(
                            "board.fok_kaos_missions.abandon_warning.pursuit", s.pursuer())
                    : Component.m_237115_(
                            "board.fok_kaos_missions.abandon_warning");
            // The warning is wrapped to 200 pixels and drawn at the mouse position.
            g.m_280245_(f_96547_, f_96547_.m_92923_(warning, 200), mouseX, mouseY);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The edge rectangle is 1 pixel larger on each side and is drawn first, so the panel fill
        // covers its inside and leaves a 1-pixel border. Unlike the other drawing methods, this
        // one adds the f_97735_ and f_97736_ offsets itself.
        g.m_280509_(f_97735_ - 1, f_97736_ - 1, f_97735_ + WIDTH + 1, f_97736_ + HEIGHT + 1, PANEL_EDGE);
        g.m_280509_(f_97735_, f_97736_, f_97735_ + WIDTH, f_97736_ + HEIGHT, PANEL);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // From here on, coordinates are panel-relative: the title at 8,7 and the balance
        // right-aligned 8 pixels from the right edge.
        g.m_280614_(f_96547_, f_96539_, 8, 7, TEXT, false);

        String credits = CreditsApi.format(ClientCreditsState.balance());
        g.m_280056_(f_96547_, credits, WIDTH - 8 - f_96547_.m_92895_(credits), 7, GOLD, false);

        if (view == View.DETAIL) {
            // The detail pane dispatches on the row kind. If the lookup comes back empty, only the
            // title and balance are drawn.
            if (StandingOrder.isRow(selected)) {
                order(selected).ifPresent(o -> drawOrderDetail(g, o));
            } else {
                type(selected).ifPresent(t -> drawDetail(g, t));
            }
        } else {
            drawList(g);
        }
    }

    // ------------------------------------------------------------------
    // List view
    // ------------------------------------------------------------------

    private void drawList(GuiGraphics g) {
        MissionSyncPacket s = ClientMissionState.get();

        // Say who has the board engaged, beside the board button if it shows.
        if (!s.engaged().isEmpty()) {
            // With the board button shown (x 6 to 56), the line starts at 62. Otherwise it starts
            // at the left margin.
            int x = boardButton.f_93624_ ? 62 : 8;
            Component line = Component.m_237110_(
                    "board.fok_kaos_missions.status.engaged", s.engaged());
            // Truncated so it stops 72 pixels short of the right edge. Worked: at x 62 it gets 284
            // - 72 - 62 = 150 pixels and ends at 212, before the broker button at 218.
            g.m_280056_(f_96547_, f_96547_.m_92834_(line.getString(), WIDTH - 72 - x), x, 20, AMBER, false);
        }

        // The hint takes the bottom row when no abandon button does.
        if (!abandonButton.f_93624_) {
            // This checks abandon's flag as last set by m_181908_, so the hint and the
            // abandon/reprint pair never share the bottom row.
            g.m_280614_(f_96547_, Component.m_237115_(
                    "board.fok_kaos_missions.hint"), 8, BUTTONS_Y + 4, MUTED, false);
        }

        java.util.List<String> rows = rows();
        if (rows.isEmpty()) {
            g.m_280614_(f_96547_, Component.m_237115_(
                    "board.fok_kaos_missions.empty"), ROW_X + 4, 40, MUTED, false);
            return;
        }
        // Only the rows OfferList lets through at this scroll are drawn, and each slot index maps
        // to a y through rowY.
        java.util.List<String> visible = OfferList.visible(rows, scroll);
        for (int slot = 0; slot < visible.size(); slot++) {
            // The loop index changes, so it is copied into an effectively final local that the
            // lambdas can capture.
            final int row = slot;
            String id = visible.get(row);
            if (StandingOrder.isRow(id)) {
                order(id).ifPresent(o -> drawOrderRow(g, o, ROW_X, OfferList.rowY(row)));
            } else {
                type(id).ifPresent(t -> drawRow(g, t, ROW_X, OfferList.rowY(row)));
            }
        }
        // The full row count is passed in, not the visible count, so the thumb reflects the whole
        // list.
        drawScrollbar(g, rows.size());
    }

    /** A standing order card: the job, its reward, and whether it is done. */
    private void drawOrderRow(GuiGraphics g, StandingOrder order, int x, int y) {
        // Each card has three text lines, at y+5, y+16 and y+27, with left text at x+6 and right
        // text ending 6 pixels before the card's right edge.
        int right = x + ROW_WIDTH;
        boolean isSelected = selected.equals(order.rowId());

        g.m_280509_(x, y, right, y + OfferList.ROW_HEIGHT, isSelected ? CARD_SELECTED : CARD);
        if (isSelected) g.m_280637_(x, y, ROW_WIDTH, OfferList.ROW_HEIGHT, order.done() ? GREEN : GOLD);

        // The reward on the right of the top line; the title takes what is
        // left of it.
        String pay = CreditsApi.format(order.pay());
        // The title is truncated to ROW_WIDTH - 20 minus the pay width, leaving at least a
        // 20-pixel gap to the right-aligned pay.
        g.m_280056_(f_96547_, f_96547_.m_92834_(order.title().getString(),
                ROW_WIDTH - 20 - f_96547_.m_92895_(pay)), x + 6, y + 5, TEXT, false);
        g.m_280056_(f_96547_, pay, right - 6 - f_96547_.m_92895_(pay), y + 5,
                order.done() ? MUTED : GOLD, false);

        // The order tag, then the blurb in what is left of the line.
        String source = Component.m_237115_(
                "board.fok_kaos_missions.order.tag").getString();
        // The tag is right-aligned first, and the blurb is truncated by the tag's width the same
        // way.
        g.m_280056_(f_96547_, source, right - 6 - f_96547_.m_92895_(source), y + 16, MUTED, false);
        g.m_280056_(f_96547_, f_96547_.m_92834_(order.blurb().getString(),
                ROW_WIDTH - 20 - f_96547_.m_92895_(source)), x + 6, y + 16, MUTED, false);

        Component status = Component.m_237115_(
                order.done() ? "board.fok_kaos_missions.order.done"
                             : "board.fok_kaos_missions.order.pending");
        g.m_280614_(f_96547_, status, x + 6, y + 27, order.done() ? GREEN : AMBER, false);
    }

    /** A standing order's detail pane. */
    private void drawOrderDetail(GuiGraphics g, StandingOrder order) {
        int x = MAP_X, y = MAP_Y;
        // The title is drawn at 1.5 scale and takes 16 pixels before the first wrapped line. The
        // pane spans the full panel width minus 8 on each side, 268 pixels.
        drawScaled(g, order.title(), x, y, 1.5f, order.done() ? GREEN : GOLD);
        y += 16;
        // Each block starts where the previous one ended, with line caps of 4, 3, 2 and 2.
        y = drawWrapped(g, order.blurb(), x, y, WIDTH - 2 * x, TEXT, 4);
        y = drawWrapped(g, Component.m_237115_(
                "board.fok_kaos_missions.order.source"), x, y, WIDTH - 2 * x, MUTED, 3);
        y = drawWrapped(g, Component.m_237110_(
                "board.fok_kaos_missions.order.pay", CreditsApi.format(order.pay())),
                x, y, WIDTH - 2 * x, GOLD, 2);
        drawWrapped(g, Component.m_237115_(order.done()
                ? "board.fok_kaos_missions.order.done_detail"
                : "board.fok_kaos_missions.order.pending_detail"), x, y, WIDTH - 2 * x,
                order.done() ? GREEN : AMBER, 2);
    }

    private void drawScrollbar(GuiGraphics g, int rows) {
        int max = OfferList.maxScroll(rows);
        // A list that fits without scrolling gets no track at all.
        if (max == 0) return;
        int x = WIDTH - ROW_X - SCROLLBAR_WIDTH;
        int top = OfferList.LIST_TOP;
        int bottom = top + OfferList.LIST_HEIGHT;
        g.m_280509_(x, top, x + SCROLLBAR_WIDTH, bottom, TRACK);
        int span = bottom - top;
        // The thumb's share of the track is the visible rows over all rows, with a minimum of 12
        // pixels. For example, a 120-pixel span with 3 visible rows out of 6 gives 60.
        int height = Math.max(12, span * OfferList.VISIBLE_ROWS / rows);
        // The thumb moves over the span left below it: at scroll 0 it is at the top, and at scroll
        // == max its bottom meets the track bottom.
        int y = top + (span - height) * scroll / max;
        g.m_280509_(x, y, x + SCROLLBAR_WIDTH, y + height, THUMB);
    }

    private void drawRow(GuiGraphics g, MissionType type, int x, int y) {
        MissionSyncPacket s = ClientMissionState.get();
        boolean yours = s.type().equals(type.id());
        boolean isSelected = selected.equals(type.id());
        int right = x + ROW_WIDTH;

        // The pilot's own mission takes the "yours" fill even when selected, and only the outline
        // marks the selection, in the type's colour.
        g.m_280509_(x, y, right, y + OfferList.ROW_HEIGHT,
                yours ? CARD_YOURS : (isSelected ? CARD_SELECTED : CARD));
        if (isSelected) g.m_280637_(x, y, ROW_WIDTH, OfferList.ROW_HEIGHT, typeColour(type));

        MissionDefinition def = type.definition();

        // Line one: the type's name, beside what it pays.
        String credits = CreditsApi.format(def.rewardCredits().getAsInt());
        // The name is not truncated here, while the blurb and status lines below are.
        g.m_280614_(f_96547_, type.displayName(), x + 6, y + 5, TEXT, false);
        g.m_280056_(f_96547_, credits, right - 6 - f_96547_.m_92895_(credits), y + 5, GOLD, false);

        // Line two: the type's one-line blurb, beside the posting's range.
        String range = Component.m_237110_(
                "board.fok_kaos_missions.card.distance",
                def.outbound().min().getAsInt(), def.outbound().max().getAsInt()).getString();
        g.m_280056_(f_96547_, range, right - 6 - f_96547_.m_92895_(range), y + 16, MUTED, false);
        // The blurb key is built from the type id, one translation per type.
        String blurb = Component.m_237115_(
                "board.fok_kaos_missions.card.blurb." + type.id()).getString();
        g.m_280056_(f_96547_, f_96547_.m_92834_(blurb, ROW_WIDTH - 20 - f_96547_.m_92895_(range)),
                x + 6, y + 16, MUTED, false);

        // Line three: today's remaining stock against the daily allocation,
        // then the status that decides whether the type can be taken.
        String stock = Component.m_237110_(
                "board.fok_kaos_missions.card.stock", Math.max(0, stock(type)), def.perDay().getAsInt()).getString();
        // Right-aligned like the other right-hand figures. The count is floored at 0, so a
        // negative stock, which means "not offered" elsewhere, shows as 0.
        g.m_280056_(f_96547_, stock, right - 6 - f_96547_.m_92895_(stock), y + 27, MUTED, false);
        Component status = status(type);
        // The status line is truncated to leave room for the stock figure on the same line.
        g.m_280056_(f_96547_, f_96547_.m_92834_(status.getString(),
                ROW_WIDTH - 20 - f_96547_.m_92895_(stock)), x + 6, y + 27, statusColour(type), false);
    }

    // ------------------------------------------------------------------
    // Detail view
    // ------------------------------------------------------------------

    private void drawDetail(GuiGraphics g, MissionType type) {
        MissionSyncPacket s = ClientMissionState.get();
        MissionDefinition def = type.definition();
        boolean yours = s.type().equals(type.id());

        // The map takes the left column, and the text column starts at DETAIL_X.
        drawMap(g, type, def, yours);

        int x = DETAIL_X, y = MAP_Y;
        drawScaled(g, type.displayName(), x, y, 1.5f, typeColour(type));
        y += 16;

        // The goal and fail texts come from keys built from the type id, capped at 3 lines each.
        y = drawWrapped(g, Component.m_237115_(
                "board.fok_kaos_missions.detail.goal." + type.id()), x, y, DETAIL_WIDTH, TEXT, 3);
        y = drawWrapped(g, Component.m_237115_(
                "board.fok_kaos_missions.detail.fail." + type.id()), x, y, DETAIL_WIDTH, AMBER, 3);

        var payload = payloadLine(def);
        // The payload line is skipped entirely when payloadLine returns null, and the lines below
        // move up.
        if (payload != null) y = drawWrapped(g, payload, x, y, DETAIL_WIDTH, MUTED, 2);

        // expiryDays and 20 times its value are both passed to the expiry line.
        int expiryDays = def.expiryDays().getAsInt();
        y = drawWrapped(g, Component.m_237110_(
                "board.fok_kaos_missions.detail.expiry", expiryDays, 20 * expiryDays),
                x, y, DETAIL_WIDTH, MUTED, 2);
        y = drawWrapped(g, Component.m_237110_(
                "board.fok_kaos_missions.detail.reward", CreditsApi.format(def.rewardCredits().getAsInt())),
                x, y, DETAIL_WIDTH, GOLD, 2);

        String stock = Component.m_237110_(
                "board.fok_kaos_missions.detail.stock",
                Math.max(0, stock(type)), def.perDay().getAsInt()).getString();
        // The stock line is drawn unwrapped and advances y by exactly one line.
        g.m_280056_(f_96547_, stock, x, y, MUTED, false);
        y += LINE;
        y = drawWrapped(g, status(type), x, y, DETAIL_WIDTH, statusColour(type), 2);

        // Above the buttons: whose mission this is, or why it cannot be taken,
        // drawn only while the text above leaves room for it.
        Component reason = yours
                ? Component.m_237115_(
                        s.owner() ? "board.fok_kaos_missions.detail.yours" : "board.fok_kaos_missions.detail.helping")
                : takeReason(java.util.Optional.of(type));
        // The reason sits at a fixed y one line and 4 pixels above the buttons, and it is drawn
        // only if the text cursor has not passed that y, so it never overlaps the lines above.
        if (reason != null && y <= BUTTONS_Y - LINE - 4) {
            g.m_280056_(f_96547_, f_96547_.m_92834_(reason.getString(), DETAIL_WIDTH),
                    x, BUTTONS_Y - LINE - 4, yours ? GREEN : RED, false);
        }
    }

    /** What the payload note says -- nothing at all when there is none. */
    @Nullable
    private static Component payloadLine(MissionDefinition def) {
        var payload = def.payload();
        // Worn and issued on take gives the "worn" note, worn but not issued gives "later", issued
        // but not worn gives "pocket", and neither gives null.
        if (payload.worn()) {
            return Component.m_237115_(
                    payload.issuedOnTake() ? "board.fok_kaos_missions.detail.payload.worn"
                                           : "board.fok_kaos_missions.detail.payload.later");
        }
        return payload.issuedOnTake()
                ? Component.m_237115_("board.fok_kaos_missions.detail.payload.pocket")
                : null;
    }

    /** The posting's map on a grid: rings for the outbound band, and on the
        pilot's own mission the target's range and bearing. */
    private void drawMap(GuiGraphics g, MissionType type, MissionDefinition def, boolean yours) {
        int x = MAP_X, y = MAP_Y;
        g.m_280509_(x, y, x + MAP_SIZE, y + MAP_SIZE, MAP_BG);
        // Grid lines every 12 pixels, at 12 to 72: six vertical and six horizontal, each 1 pixel
        // wide.
        for (int gx = 12; gx < MAP_SIZE; gx += 12) {
            g.m_280509_(x + gx, y, x + gx + 1, y + MAP_SIZE, MAP_GRID);
            g.m_280509_(x, y + gx, x + MAP_SIZE, y + gx + 1, MAP_GRID);
        }
        g.m_280637_(x, y, MAP_SIZE, MAP_SIZE, PANEL_EDGE);

        int cx = x + MAP_SIZE / 2, cy = y + MAP_SIZE / 2;
        int near = def.outbound().min().getAsInt();
        // The far edge is clamped to at least 1, so the scale division below never divides by
        // zero.
        int far = Math.max(1, def.outbound().max().getAsInt());
        // The far band edge maps to MAP_RADIUS. Worked: a band of 200 to 1000 gives scale 0.038
        // and an inner ring of round(7.6) = 8 pixels.
        float scale = (float) MAP_RADIUS / far;

        // Every posting shows its band: where a pilot might be sent.
        ring(g, cx, cy, Math.round(near * scale), MAP_RING_SOFT);
        // The outer ring is always drawn at MAP_RADIUS, because far times scale equals it.
        ring(g, cx, cy, MAP_RADIUS, MAP_RING);

        // On the pilot's own mission, mark the target at its range and
        // bearing; without a known bearing, ring the range instead.
        MissionSyncPacket s = ClientMissionState.get();
        // A negative synced distance means no range is known, and nothing is marked.
        if (yours && s.distance() >= 0) {
            int dist = net.minecraft.util.Mth.m_14045_(
                    Math.round(s.distance() * scale), 3, MAP_RADIUS);
            float[] dir = direction(s.bearing());
            // A bearing that direction() does not recognise, including an empty one, falls back to
            // a gold ring at the target's range.
            if (dir != null) {
                int tx = cx + Math.round(dir[0] * dist);
                int ty = cy + Math.round(dir[1] * dist);
                g.m_280509_(tx - 2, ty - 2, tx + 2, ty + 2, GOLD);
                g.m_280509_(tx - 1, ty - 1, tx + 1, ty + 1, 0xfffff0c0);
            } else {
                ring(g, cx, cy, dist, GOLD);
            }
        }

        // The player marker, a north tick and the map's label.
        g.m_280509_(cx - 1, cy - 1, cx + 2, cy + 2, TEXT);
        // "N" is drawn top-left to match direction(), where north is negative y.
        g.m_280056_(f_96547_, "N", x + 3, y + 3, MUTED, false);
        Component label = Component.m_237115_(
                "board.fok_kaos_missions.detail.map");
        // The map label is right-aligned 3 pixels inside the square.
        g.m_280614_(f_96547_, label, x + MAP_SIZE - 3 - f_96547_.m_92852_(label), y + 3, MUTED, false);

        // The caption under the map: the live range and bearing on the pilot's
        // own mission, otherwise the posting's band.
        Component caption;
        // The live caption needs both a known distance and a non-empty bearing. The bearing key is
        // built from the synced bearing string.
        if (yours && s.distance() >= 0 && !s.bearing().isEmpty()) {
            caption = Component.m_237110_(
                    "board.fok_kaos_missions.detail.range_active", s.distance(),
                    Component.m_237115_(
                            "item.fok_kaos_missions.brief.bearing." + s.bearing()));
        } else if (yours) {
            caption = Component.m_237115_(
                    "board.fok_kaos_missions.detail.range_unknown");
        } else {
            caption = Component.m_237110_(
                    "board.fok_kaos_missions.detail.range", near, far);
        }
        // The caption is wrapped to the map's width below the square, coloured by the type's
        // colour only on the pilot's own mission.
        drawWrapped(g, caption, x, y + MAP_SIZE + 4, MAP_SIZE, yours ? typeColour(type) : MUTED, 4);
    }

    /** Unit vector from the map centre to the named compass point, with north
        at the top. */
    private static @Nullable float[] direction(String bearing) {
        // This is 1/√2, so the diagonals are unit length like the axis directions. Screen y grows
        // downward, so north is -1.
        final float d = 0.7071f;
        return switch (bearing) {
            case "north"      -> new float[] {  0f, -1f };
            case "north_east" -> new float[] {  d,  -d };
            case "east"       -> new float[] {  1f,  0f };
            case "south_east" -> new float[] {  d,   d };
            case "south"      -> new float[] {  0f,  1f };
            case "south_west" -> new float[] { -d,   d };
            case "west"       -> new float[] { -1f,  0f };
            case "north_west" -> new float[] { -d,  -d };
            default           -> null;
        };
    }

    /** A dotted circle, one pixel every two degrees, clipped to the map. */
    private static void ring(GuiGraphics g, int cx, int cy, int radius, int colour) {
        // A zero or negative radius draws nothing, which covers an inner band edge of 0.
        if (radius <= 0) return;
        // 180 dots, each placed by rounding cos and sin times the radius.
        for (int deg = 0; deg < 360; deg += 2) {
            double rad = Math.toRadians(deg);
            int px = cx + (int) Math.round(Math.cos(rad) * radius);
            int py = cy + (int) Math.round(Math.sin(rad) * radius);
            // Dots are dropped individually when they fall outside the square, so rings larger
            // than the map show only their visible arcs.
            if (px >= MAP_X && px < MAP_X + MAP_SIZE && py >= MAP_Y && py < MAP_Y + MAP_SIZE) {
                g.m_280509_(px, py, px + 1, py + 1, colour);
            }
        }
    }

    // ------------------------------------------------------------------
    // Drawing helpers
    // ------------------------------------------------------------------

    private void drawScaled(GuiGraphics g, Component text, int x, int y, float scale, int colour) {
        // x and y are passed to m_252880_ and the scale to m_85841_, so the text itself is drawn
        // at 0,0. The last call pairs with the first.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0F);
        g.m_280168_().m_85841_(scale, scale, 1.0F);
        g.m_280614_(f_96547_, text, 0, 0, colour, false);
        g.m_280168_().m_85849_();
    }

    private int drawWrapped(GuiGraphics g, Component text, int x, int y, int width, int colour, int maxLines) {
        // Wrapping is done by the font at the given width. Lines past maxLines are dropped, not
        // truncated.
        java.util.List<net.minecraft.util.FormattedCharSequence> lines = f_96547_.m_92923_(text, width);
        for (int i = 0; i < lines.size() && i < maxLines; i++) {
            g.m_280649_(f_96547_, lines.get(i), x, y, colour, false);
            y += LINE;
        }
        // Returns the y just below the last line drawn. Worked: 5 wrapped lines with a cap of 3
        // advance y by 30, and empty text leaves y unchanged.
        return y;
    }

    /** The type's colour made opaque; white when the colour carries none. */
    private static int typeColour(MissionType type) {
        // ORing in the top byte sets full alpha on the colour's RGB value.
        return 0xff000000 | (type.colour().m_126665_() == null ? 0xffffff : type.colour().m_126665_());
    }

    // The status line shown on a type's card and in its detail view.
    private static Component status(MissionType type) {
        MissionSyncPacket s = ClientMissionState.get();
        // The pilot's own type shows live mission state instead of stock.
        if (s.type().equals(type.id())) {
            Component state = Component.m_237115_(
                    "item.fok_kaos_missions.brief.state." + s.state());
            // A non-negative uplink count takes over the whole status, split by 60 with the
            // remainder zero-padded. Worked: 125 gives 2 and "05".
            if (s.uplinkLeft() >= 0) {
                return Component.m_237110_(
                        "board.fok_kaos_missions.status.uplink",
                        s.uplinkLeft() / 60, String.format("%02d", s.uplinkLeft() % 60));
            }
            Component active = s.distance() >= 0
                    ? Component.m_237110_(
                            "board.fok_kaos_missions.status.active_distance", state, s.distance())
                    : Component.m_237110_(
                            "board.fok_kaos_missions.status.active", state);
            // A non-empty pursuit band appends the pursuer text to the active line.
            if (!s.pursuitBand().isEmpty()) {
                active = active.m_6881_().m_7220_(Component.m_237110_(
                        "board.fok_kaos_missions.status.pursuer",
                        Component.m_237115_(
                                "item.fok_kaos_missions.brief.pursuer." + s.pursuitBand())));
            }
            return active;
        }
        // Nothing else can be accepted while a mission is active or the board
        // is engaged.
        if (ClientMissionState.hasMission() || !s.engaged().isEmpty()) {
            // This mirrors takeReason's ordering, so the card says "busy" for any type while the
            // mission or engagement blocks taking.
            return Component.m_237115_("board.fok_kaos_missions.status.busy");
        }
        // Negative stock gives "not offered", zero gives "no stock", and anything above zero gives
        // "open".
        if (stock(type) < 0) return Component.m_237115_("board.fok_kaos_missions.status.not_offered");
        return stock(type) > 0 ? Component.m_237115_("board.fok_kaos_missions.status.open")
                                  : Component.m_237115_("board.fok_kaos_missions.status.no_stock");
    }

    private static int statusColour(MissionType type) {
        MissionSyncPacket s = ClientMissionState.get();
        // The colour follows the same cases as status(). Negative and zero stock both come out
        // RED.
        if (s.type().equals(type.id())) return s.uplinkLeft() >= 0 ? AMBER : GREEN;
        if (ClientMissionState.hasMission() || !s.engaged().isEmpty()) return MUTED;
        return stock(type) > 0 ? TEXT : RED;
    }

    // ------------------------------------------------------------------
    // Input
    // ------------------------------------------------------------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // In the detail pane, clicks go only to the inherited handling, so the buttons work and
        // the list is not hit-tested.
        if (view == View.DETAIL) return super.m_6375_(mouseX, mouseY, button);
        // A left click on a visible row opens its detail view.
        int lx = (int) mouseX - f_97735_;
        int ly = (int) mouseY - f_97736_;
        // The mouse position is made panel-relative to match the row geometry, and OfferList maps
        // the y to a slot, or to a negative value outside the rows.
        int slot = OfferList.slotAt(ly);
        if (button == 0 && slot >= 0 && lx >= ROW_X && lx < ROW_X + ROW_WIDTH) {
            java.util.List<String> visible = OfferList.visible(rows(), scroll);
            // A slot past the end of a short last page is ignored and falls through to the
            // inherited handling.
            if (slot < visible.size()) {
                showDetail(visible.get(slot));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int ly = (int) mouseY - f_97736_;
        // Only a wheel over the list area in the list view is consumed. Anywhere else it goes to
        // the inherited handling.
        if (view == View.LIST && ly >= OfferList.LIST_TOP && ly < OfferList.LIST_TOP + OfferList.LIST_HEIGHT) {
            // Mouse wheel: roll up to read to the top, down to read further.
            scroll = OfferList.clampScroll(scroll - (int) Math.signum(delta), rows().size());
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape steps out of the detail view before it closes the screen.
        if (view == View.DETAIL && keyCode == 256 /* ESCAPE */) {
            // The key is consumed here, so the inherited handling never sees it while the detail
            // pane is open.
            showList();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
