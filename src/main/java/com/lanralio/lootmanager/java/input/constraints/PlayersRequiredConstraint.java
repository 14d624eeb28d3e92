/*
 * Checks the required player count against a message fixed at construction.
 */
package com.lanralio.lootmanager.java.input.constraints;

public class PlayersRequiredConstraint extends Constraint{
    int playersRequired;

    public PlayersRequiredConstraint(int playersRequired) {
        this.playersRequired = playersRequired;
        this.errorMessage = "Players_required should be larger than 0.";
    }

    @Override
    public boolean checkConstraint() {
        // Only negative counts fail; zero and any positive count pass.
        if (playersRequired < 0) {
            return false;
        } else {
            return true;
        }
    }
}
