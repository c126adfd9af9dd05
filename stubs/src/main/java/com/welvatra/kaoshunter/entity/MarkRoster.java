// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.entity;

import java.util.List;
import java.util.Optional;

import net.minecraft.util.RandomSource;

/** Every mark there is. Plain data, safe on the client. */
public final class MarkRoster {

    private static final List<MarkDefinition> MARKS = List.of(
            new MarkDefinition("rook_malley", "Rook Malley", MarkTier.NORMAL),
            new MarkDefinition("tessa_quill", "Tessa Quill", MarkTier.NORMAL),
            new MarkDefinition("gus_varga", "Gus Varga", MarkTier.NORMAL),
            new MarkDefinition("nell_brandt", "Nell Brandt", MarkTier.NORMAL),
            new MarkDefinition("dex_harrow", "Dex Harrow", MarkTier.ELITE),
            new MarkDefinition("mira_venn", "Mira Venn", MarkTier.ELITE),
            new MarkDefinition("cole_rasker", "Cole Rasker", MarkTier.ELITE),
            new MarkDefinition("ivo_stenk", "Ivo Stenk", MarkTier.ELITE),
            new MarkDefinition("juno_pike", "Juno Pike", MarkTier.ELITE),
            new MarkDefinition("orla_fenwick", "Orla Fenwick", MarkTier.ELITE),
            new MarkDefinition("sable_kane", "Sable Kane", MarkTier.LEGENDARY),
            new MarkDefinition("the_warden", "The Warden", MarkTier.LEGENDARY),
            new MarkDefinition("vesna_kroll", "Vesna Kroll", MarkTier.LEGENDARY),
            new MarkDefinition("ash_morrow", "Ash Morrow", MarkTier.LEGENDARY));

    private MarkRoster() {
    }

    public static List<MarkDefinition> ofTier(MarkTier tier) {
        return MARKS.stream().filter(m -> m.tier() == tier).toList();
    }

    /** The mark with this id; empty for an unknown id or "". */
    public static Optional<MarkDefinition> get(String markId) {
        if (markId == null || markId.isEmpty()) {
            return Optional.empty();
        }
        return MARKS.stream().filter(m -> m.id().equals(markId)).findFirst();
    }

    /** A random mark of the tier. */
    public static MarkDefinition random(MarkTier tier, RandomSource random) {
        List<MarkDefinition> marks = ofTier(tier);
        return marks.get(random.m_188503_(marks.size()));
    }
}
