// Stand-in for Kaos Hunter (the real mod is not available here): only what Kaos Missions calls.
package com.welvatra.kaoshunter.entity;

/** One mark of the roster. */
public record MarkDefinition(String id, String displayName, MarkTier tier) {
}
