package com.lanralio.lootmanager.java.input.constraints;

public class PlayersRequiredConstraint extends Constraint{
    int Players_required;

    public PlayersRequiredConstraint(int Players_required) {
        this.Players_required = Players_required;
        this.errorMessage = "Players_required should be larger than 0.";
    }

    @Override
    public boolean checkConstraint() {
        // Zero passes, since only negative values are rejected.
        if (Players_required < 0) {
            return false;
        } else {
            return true;
        }
    }
}
