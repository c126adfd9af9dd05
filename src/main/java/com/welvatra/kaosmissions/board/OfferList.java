package com.welvatra.kaosmissions.board;

import com.welvatra.kaosmissions.mission.MissionType;

import java.util.ArrayList;
import java.util.List;

/**
 * The mission panel's row list: which contracts are on offer and in what order, plus the
 * layout arithmetic for the scrolling list. Rows are identified by {@link MissionType#id()}
 * or a {@link StandingOrder#rowId()}.
 */
public final class OfferList {

    /** Full panel height. */
    public static final int PANEL_HEIGHT = 196;

    /** Button row, under the list. */
    public static final int BUTTONS_Y = PANEL_HEIGHT - 22;

    /** Offer rows: all the same height, separated by a fixed gap. */
    public static final int LIST_TOP = 34;
    public static final int ROW_HEIGHT = 40;
    public static final int ROW_GAP = 4;
    /** Rows on one screen; beyond this the list scrolls. */
    public static final int VISIBLE_ROWS = 3;
    /**
     * Three 40-pixel rows with two 4-pixel gaps: 3 * 44 - 4 = 128, with no trailing gap below the
     * last row.
     */
    public static final int LIST_HEIGHT = VISIBLE_ROWS * (ROW_HEIGHT + ROW_GAP) - ROW_GAP;

    private OfferList() {}

    /** Rows without any standing orders. */
    public static List<String> entries(String activeType, List<Integer> stock) {
        return entries(activeType, stock, List.of());
    }

    /**
     * Rows in display order: the active job first, then pending standing orders, then each
     * mission type with non-negative stock, then completed standing orders.
     */
    public static List<String> entries(String activeType, List<Integer> stock,
                                       List<StandingOrder> orders) {
        List<String> rows = new ArrayList<>();
        // An empty string means no active job, so no row is added for it.
        if (!activeType.isEmpty()) rows.add(activeType);
        for (StandingOrder order : orders) if (!order.done()) rows.add(order.rowId());
        MissionType[] types = MissionType.values();
        // Stock is indexed by enum ordinal; a shorter stock list simply leaves the later types
        // out.
        for (int i = 0; i < types.length && i < stock.size(); i++) {
            // Negative stock hides a type; zero stock still shows it.
            if (stock.get(i) < 0) continue;
            // Skips the active type so it appears once, at the top, and not again in its own slot.
            if (!rows.contains(types[i].id())) rows.add(types[i].id());
        }
        for (StandingOrder order : orders) if (order.done()) rows.add(order.rowId());
        return rows;
    }

    /** The last scroll offset at which a full page of rows is still on screen. */
    public static int maxScroll(int rows) {
        // With 5 rows the offset can reach 2, showing rows 2 to 4; with 3 or fewer rows it stays
        // at 0.
        return Math.max(0, rows - VISIBLE_ROWS);
    }

    /** A scroll offset clamped to what the current list can show. */
    public static int clampScroll(int scroll, int rows) {
        return Math.max(0, Math.min(scroll, maxScroll(rows)));
    }

    /** The rows on screen: at most {@link #VISIBLE_ROWS} starting at the clamped scroll offset. */
    public static List<String> visible(List<String> rows, int scroll) {
        int at = clampScroll(scroll, rows.size());
        // subList is a view into rows, so the caller must not change rows while using it.
        return rows.subList(at, Math.min(rows.size(), at + VISIBLE_ROWS));
    }

    /** Top edge of visible slot {@code slot}, measured from the top of the panel. */
    public static int rowY(int slot) {
        return LIST_TOP + slot * (ROW_HEIGHT + ROW_GAP);
    }

    /**
     * The visible-slot index at panel-local {@code localY}, or -1 outside the list or in the gap
     * between rows.
     */
    public static int slotAt(int localY) {
        if (localY < LIST_TOP || localY >= LIST_TOP + LIST_HEIGHT) return -1;
        int offset = localY - LIST_TOP;
        // Each slot spans 44 pixels; localY 80 gives offset 46, so slot 1 at 2 pixels into the
        // row, which is a hit.
        int slot = offset / (ROW_HEIGHT + ROW_GAP);
        // A remainder of 40 to 43 falls in the gap and returns -1; the range check above already
        // stops slot from exceeding 2.
        return offset % (ROW_HEIGHT + ROW_GAP) < ROW_HEIGHT && slot < VISIBLE_ROWS ? slot : -1;
    }
}
