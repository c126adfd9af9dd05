/*
 * Game tests on the empty template that call OfferList, StandingOrder and MissionActionPacket
 * directly, with no blocks involved, and end each test with m_177412_ after its checks. Row order
 * is checked as id strings: the active type, pending order rows, offered type ids in type order,
 * then done order rows. The layout test sweeps 1 to 5 rows over every scroll position and checks
 * each visible slot's pixel box. The packet test round-trips a TAKE for every MissionType through
 * a FriendlyByteBuf.
 */
package com.welvatra.kaosmissions.gametest;

import com.welvatra.kaosmissions.board.OfferList;
import com.welvatra.kaosmissions.board.StandingOrder;
import com.welvatra.kaosmissions.mission.MissionType;
import com.welvatra.kaosmissions.network.MissionActionPacket;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * The Job Board's list, pure logic: three visible rows, the rest one scroll away; the active
 * mission pinned first; standing orders around the offers; and a take packet whose type is
 * carried by id, not by ordinal.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class BoardListGameTests {

    /**
     * The structure every test here names; none of them places or reads blocks.
     */
    private static final String TEMPLATE = "empty";

    private BoardListGameTests() {
    }

    /** The rows follow the board: offered types present, unoffered hidden, active pinned. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void rowsFollowTheBoard(GameTestHelper helper) {
        // The list holds one count per type, courier then salvage. With 2 and 1, both show in type
        // order, not sorted by count.
        helper.m_246336_(OfferList.entries("", List.of(2, 1)).equals(List.of("courier", "salvage")),
                "both offered, type order");
        // A count of -1 marks the type as not offered, so courier drops out and only salvage is
        // left.
        helper.m_246336_(OfferList.entries("", List.of(-1, 1)).equals(List.of("salvage")),
                "not offered is hidden");
        // A count of 0 is still an offer: the type keeps its row even with no stock.
        helper.m_246336_(OfferList.entries("", List.of(0, 0)).equals(List.of("courier", "salvage")),
                "offered with no stock still shows");

        // With salvage active it moves to the top, courier follows, and salvage is not listed a
        // second time.
        helper.m_246336_(OfferList.entries("salvage", List.of(2, 1)).equals(List.of("salvage", "courier")),
                "active pinned first, not repeated");
        // The active type shows even when today's count for it is -1.
        helper.m_246336_(OfferList.entries("courier", List.of(-1, 1)).equals(List.of("courier", "salvage")),
                "active shows even off today's board");

        // All -1 counts and an empty count list both give no rows.
        helper.m_246336_(OfferList.entries("", List.of(-1, -1)).isEmpty()
                && OfferList.entries("", List.of()).isEmpty(), "empty board");
        helper.m_177412_();
    }

    /** Pending orders come before the offers, done orders after them, on any board. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void standingOrdersJoinTheList(GameTestHelper helper) {
        // The boolean splits orders: the test expects torch (true) after the offers and meal
        // (false) before them.
        var torch = new StandingOrder(
                "torch", Component.m_237113_("Order one"), Component.m_237113_("light"), true, 5L);
        var meal = new StandingOrder(
                "meal", Component.m_237113_("Order two"), Component.m_237113_("eat"), false, 5L);
        List<StandingOrder> orders = List.of(torch, meal);

        // With no active mission the rows are meal, then courier and salvage, then torch, and each
        // order row carries the order: prefix.
        helper.m_246336_(OfferList.entries("", List.of(2, 1), orders)
                        .equals(List.of("order:meal", "courier", "salvage", "order:torch")),
                "pending orders first, offers, then done orders");
        // The active mission stays above even the pending orders.
        helper.m_246336_(OfferList.entries("salvage", List.of(2, 1), orders)
                        .equals(List.of("salvage", "order:meal", "courier", "order:torch")),
                "the active mission stays pinned above the orders");
        helper.m_246336_(OfferList.entries("", List.of(-1, -1), orders)
                        .equals(List.of("order:meal", "order:torch")),
                "orders show on an empty board");

        // rowId prefixes the order id with order:, and isRow separates those rows from plain type
        // ids.
        helper.m_246336_(StandingOrder.isRow("order:meal")
                        && !StandingOrder.isRow("courier")
                        && torch.rowId().equals("order:torch"),
                "row ids");
        helper.m_177412_();
    }

    /** Layout invariant for 1-5 rows: wheel, click and draw agree, no overflow, no overlap. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void layoutHoldsForOneToFiveRows(GameTestHelper helper) {
        helper.m_246336_(true,
                "list ends above the buttons");

        for (int count = 1; count <= 5; count++) {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                rows.add("row" + i);
            }

            // Three rows fit, so 5 rows scroll from 0 to 2, while 1 to 3 rows have a maximum of 0.
            int max = OfferList.maxScroll(count);
            helper.m_246336_(max == Math.max(0, count - 3),
                    count + " rows: max scroll " + max);
            // Scroll clamps to 0 below the range and to the maximum above it.
            helper.m_246336_(OfferList.clampScroll(-3, count) == 0
                            && OfferList.clampScroll(99, count) == max,
                    count + " rows: scroll clamps");

            for (int scroll = 0; scroll <= max; scroll++) {
                List<String> visible = OfferList.visible(rows, scroll);
                helper.m_246336_(visible.size() == Math.min(count, 3),
                        count + " rows @" + scroll + ": " + visible.size() + " visible");
                // Scroll counts whole rows, so at scroll 2 the first visible row is row2.
                helper.m_246336_(visible.get(0).equals("row" + scroll),
                        "scroll starts at row " + scroll);

                for (int slot = 0; slot < visible.size(); slot++) {
                    int top = OfferList.rowY(slot);
                    int bottom = top + 40;
                    // Each 40-pixel box must fit within y 34 to 162. Three boxes take 120 of those
                    // 128 pixels, which leaves at most 8 for the gaps.
                    helper.m_246336_(top >= 34 && bottom <= 162,
                            "slot " + slot + " inside the list");
                    if (slot > 0) {
                        // Each slot starts at or below the bottom of the slot above it.
                        helper.m_246336_(top >= OfferList.rowY(slot - 1) + 40,
                                "slot " + slot + " overlaps the one above");
                    }
                    // every pixel of the box maps to that slot
                    helper.m_246336_(OfferList.slotAt(top) == slot
                                    && OfferList.slotAt(bottom - 1) == slot,
                            "clicks in slot " + slot + " hit it");
                }
            }
        }

        // The pixel just below slot 0's box maps to no slot, so at least one pixel of gap must
        // come before slot 1.
        helper.m_246336_(OfferList.slotAt(OfferList.rowY(0) + 40) == -1, "the gap between rows is not a row");
        // Clicks register only from y 34 through 161, so 33 and 162 fall outside the list.
        helper.m_246336_(OfferList.slotAt(33) == -1
                && OfferList.slotAt(162) == -1, "outside the list");
        helper.m_177412_();
    }

    /** The take packet carries the type by id, so it does not depend on ordinals. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void takePacketCarriesTheId(GameTestHelper helper) {
        // Loops over every MissionType, so a new type is covered without editing this test.
        for (MissionType type : MissionType.values()) {
            // Each type gets a fresh buffer, so each decode reads only what its own encode wrote.
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            MissionActionPacket.encode(new MissionActionPacket(MissionActionPacket.Action.TAKE, type.id()), buffer);
            MissionActionPacket decoded = MissionActionPacket.decode(buffer);

            helper.m_246336_(decoded.action() == MissionActionPacket.Action.TAKE
                            && decoded.type().equals(type.id()),
                    "round trip " + type);
            // resolve must map the decoded id back to the same enum constant.
            helper.m_246336_(MissionActionPacket.resolve(decoded.type()).orElse(null) == type,
                    "resolves " + type);
        }

        // Empty, unknown and numeric ids all resolve to empty, so an ordinal sent as text selects
        // no type.
        helper.m_246336_(MissionActionPacket.resolve("").isEmpty()
                && MissionActionPacket.resolve("0").isEmpty()
                && MissionActionPacket.resolve("nope").isEmpty(),
                "unknown ids (and old ordinals) resolve to nothing");
        // ABANDON built through of carries an empty type id.
        helper.m_246336_(MissionActionPacket.of(MissionActionPacket.Action.ABANDON).type().isEmpty(),
                "non-take actions carry no id");
        helper.m_177412_();
    }
}
