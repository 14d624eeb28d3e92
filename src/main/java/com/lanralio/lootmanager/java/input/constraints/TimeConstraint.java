/*
 * Rejects only a negative duration; isShorterThan(Duration.ZERO) is strict, so zero passes. The
 * message is fixed at construction.
 */
package com.lanralio.lootmanager.java.input.constraints;

import org.joda.time.Duration;

public class TimeConstraint extends Constraint {
    Duration time;

    public TimeConstraint(Duration time) {
        this.time = time;
        this.errorMessage = "Time should be positive.";
    }

    @Override
    public boolean checkConstraint() {
        if (time.isShorterThan(Duration.ZERO)) {
            return false;
        } else {
            return true;
        }
    }
}
