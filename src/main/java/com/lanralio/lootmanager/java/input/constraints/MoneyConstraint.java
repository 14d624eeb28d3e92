/*
 * Checks a money amount and its randomness. Each failing rule appends its own newline-terminated
 * message, and the check passes only when nothing was added. Amount 10 with randomness 15 fails
 * the third rule because 10 - 15 < 0, while amount 10 with randomness 10 passes.
 */
package com.lanralio.lootmanager.java.input.constraints;

public class MoneyConstraint extends Constraint{
    int amount;
    int randomness;

    public MoneyConstraint(int amount, int randomness) {
        this.amount = amount;
        this.randomness = randomness;

        this.errorMessage = "";
    }

    @Override
    public boolean checkConstraint() {
        if (amount < 0 || amount > Integer.MAX_VALUE) {
            this.errorMessage += "Given money amount must be larger than 0 and smaller than 2147483647.\n";
        }
        if (randomness < 0 || randomness > Integer.MAX_VALUE) {
            this.errorMessage += "Given money randomness must be larger than 0 and smaller than 2147483647.\n";
        }
        if (amount - randomness < 0 || amount + randomness > Integer.MAX_VALUE) {
            this.errorMessage += "The difference between amount and randomness must be larger than 0 and smaller than 2147483647.\n";
        }

        return this.errorMessage.equals("");
    }
}
