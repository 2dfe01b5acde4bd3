// Stand-in for the host (Minecraft): which criteria of one advancement a player has.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) {
        this.criteria = criteria;
    }

    public Iterable<String> getCompletedCriteria() {
        return completed;
    }

    public boolean grant(String criterion) {
        return criteria.contains(criterion) && completed.add(criterion);
    }

    public boolean revoke(String criterion) {
        return completed.remove(criterion);
    }

    /**
     * All criteria are required here; Minecraft checks requirement groups, where any one criterion
     * satisfies its group.
     */
    public boolean isDone() {
        return !criteria.isEmpty() && completed.containsAll(criteria);
    }
}
