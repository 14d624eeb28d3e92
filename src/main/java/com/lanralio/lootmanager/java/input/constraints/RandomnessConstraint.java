/*
 * Checks a time and its randomness as Joda durations, appending one newline-terminated message per
 * failed rule; it passes only when none was added.
 */
package com.lanralio.lootmanager.java.input.constraints;

import org.joda.time.Duration;

public class RandomnessConstraint extends Constraint {
    Duration time;
    Duration randomness;

    public RandomnessConstraint(Duration time, Duration randomness) {
        this.time = time;
        this.randomness = randomness;

        this.errorMessage = "";
    }

    @Override
    public boolean checkConstraint() {
        if (randomness.isShorterThan(Duration.ZERO)) {
            this.errorMessage += "Invalid randomness: randomness should be positive.\n";
        }
        // isShorterThan is strict, so time 10s with randomness 10s gives zero and passes, while
        // randomness 11s fails.
        if (time.minus(randomness).isShorterThan(Duration.ZERO)) {
            this.errorMessage += "Invalid randomness: time - randomness should be larger than 0.\n";
        }

        if (!this.errorMessage.equals("")) {
            return false;
        } else {
            return true;
        }
    }
}
