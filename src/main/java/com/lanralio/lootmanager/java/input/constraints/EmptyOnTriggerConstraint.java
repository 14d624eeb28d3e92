/*
 * Holds the empty-on-trigger flag; its check always passes, so its error message stays empty.
 */
package com.lanralio.lootmanager.java.input.constraints;

public class EmptyOnTriggerConstraint extends Constraint {
    boolean emptyOnTrigger;

    public EmptyOnTriggerConstraint(boolean emptyOnTrigger) {
        this.emptyOnTrigger = emptyOnTrigger;
        this.errorMessage = "";
    }


    @Override
    public boolean checkConstraint() {
        return true;
    }
}
