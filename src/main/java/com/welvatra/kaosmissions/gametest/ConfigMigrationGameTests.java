package com.welvatra.kaosmissions.gametest;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.welvatra.kaosmissions.config.MissionsConfig;
import com.welvatra.kaosmissions.config.MissionsConfigMigration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * The 0.2.0 config migration: every old key has to keep its value in its new key(s). Driven
 * through the real spec, which fills the defaults and corrects the migrated config.
 */
@GameTestHolder("fok_kaos_missions")
@PrefixGameTestTemplate(false)
public final class ConfigMigrationGameTests {

    private static final String TEMPLATE = "empty";

    /** Every 0.1.x key with the value it carries. */
    private static final Map<String, Object> OLD = new LinkedHashMap<>();
    /** Every new key with the value it should receive. */
    private static final Map<String, Object> EXPECTED = new LinkedHashMap<>();

    /**
     * Records an old key and copies its value onto every new path it should fill; a key with no
     * paths is dropped.
     */
    private static void old(String key, Object value, String... to) {
        OLD.put(key, value);
        for (String path : to) {
            EXPECTED.put(path, value);
        }
    }

    static {
        old("courierPerDay", 5, "courier.perDay");
        old("salvagePerDay", 4, "salvage.perDay");
        old("courierDistanceMin", 700, "courier.distanceMin");
        old("courierDistanceMax", 1500, "courier.distanceMax");
        old("salvageDistanceMin", 450, "salvage.distanceMin");
        old("salvageDistanceMax", 950, "salvage.distanceMax");
        old("salvageReturnDistanceMin", 500, "salvage.returnDistanceMin");
        old("salvageReturnDistanceMax", 850, "salvage.returnDistanceMax");
        old("missionExpiryDays", 3, "courier.expiryDays", "salvage.expiryDays");
        old("maxAmbushHordes", 4, "courier.maxAmbushHordes", "salvage.maxAmbushHordes");
        old("maxAmbushMarks", 1, "courier.maxAmbushMarks", "salvage.maxAmbushMarks");
        // No new paths are given, so this key must disappear without leaving a value anywhere.
        old("nodeStageSeconds", 7);
        old("nodeStageNoiseLevel", 4, "salvage.nodeStageNoiseLevel");
        old("nodeHordeSize", 20, "salvage.nodeHordeSize");
        old("courierUplinkHordeSize", 26, "courier.uplinkHordeSize");
        old("salvageUplinkHordeSize", 30, "salvage.uplinkHordeSize");
        old("uplinkMarkTierCourier", "normal", "courier.uplinkMarkTier");
        old("uplinkMarkTierSalvage", "elite", "salvage.uplinkMarkTier");
        old("courierUplinkSeconds", 100, "courier.uplinkSeconds");
        old("salvageUplinkSeconds", 130, "salvage.uplinkSeconds");
        old("rewardCredits.courier", 210, "courier.rewardCredits");
        old("rewardCredits.salvage", 460, "salvage.rewardCredits");
    }

    private ConfigMigrationGameTests() {
    }

    /**
     * A pre-0.2.0 layout: the spec's defaults with the per-type tables removed and every old
     * key set.
     */
    private static CommentedConfig oldLayout() {
        CommentedConfig config = CommentedConfig.inMemory();
        // The spec's defaults come first, so the old layout also has the keys the migration does
        // not touch.
        MissionsConfig.SPEC.correct(config); // fill the defaults

        // the old layout has no per-type tables
        config.remove("courier");
        config.remove("salvage");

        OLD.forEach(config::set);
        return config;
    }

    /** Every moved key lands once with its old value, and the old keys are gone. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void oldKeysKeepTheirValues(GameTestHelper helper) {
        // Ties this test to the migration's own key list, so a key added there without a case here
        // fails.
        helper.m_246336_(OLD.keySet().equals(MissionsConfigMigration.oldKeys()),
                "test covers every migration entry: " + OLD.keySet());

        CommentedConfig config = oldLayout();
        List<String> moved = MissionsConfigMigration.migrateQuietly(config);

        // one move per new key
        helper.m_246336_(moved.size() == EXPECTED.size(),
                "moves " + moved.size() + " should be " + EXPECTED.size() + ": " + moved);

        // Correction runs after migration, just as in loading, to show the spec keeps the moved
        // values.
        MissionsConfig.SPEC.correct(config);
        EXPECTED.forEach((path, value) -> helper.m_246336_(
                value.equals(config.get(path)),
                path + " = " + config.get(path) + ", expected " + value));

        OLD.keySet().forEach(key -> helper.m_246336_(
                !config.contains(key), "old key still present: " + key));

        helper.m_246336_(!config.contains("rewardCredits"),
                "empty [rewardCredits] table should be gone");

        // a second run finds nothing to do
        helper.m_246336_(MissionsConfigMigration.migrateQuietly(config).isEmpty(),
                "second run moves nothing");
        helper.m_177412_();
    }

    /** A value set on the new key wins over whatever the old key says. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void newKeysAreNeverOverwritten(GameTestHelper helper) {
        CommentedConfig config = oldLayout();
        // Setting only one side of the missionExpiryDays fan-out shows that each target is checked
        // on its own.
        config.set("courier.perDay", 9);
        config.set("salvage.expiryDays", 6);

        MissionsConfigMigration.migrateQuietly(config);

        helper.m_246336_(Integer.valueOf(9).equals(config.get("courier.perDay")),
                "courier.perDay kept 9, got " + config.get("courier.perDay"));
        helper.m_246336_(Integer.valueOf(6).equals(config.get("salvage.expiryDays")),
                "salvage.expiryDays kept 6");
        // the other side of the same fan-out still received the old value
        helper.m_246336_(Integer.valueOf(3).equals(config.get("courier.expiryDays")),
                "courier.expiryDays still fanned out from the old key");
        helper.m_246336_(!config.contains("courierPerDay") && !config.contains("missionExpiryDays"),
                "old keys removed");
        helper.m_177412_();
    }

    /** A fresh config has nothing to move and stays correct. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void freshConfigNeedsNothing(GameTestHelper helper) {
        CommentedConfig config = CommentedConfig.inMemory();
        // A default config has no old keys, so migrating must leave it as it is.
        MissionsConfig.SPEC.correct(config);

        helper.m_246336_(MissionsConfigMigration.migrateQuietly(config).isEmpty(), "nothing to move");
        helper.m_246336_(MissionsConfig.SPEC.isCorrect(config), "defaults are correct");
        helper.m_177412_();
    }
}
