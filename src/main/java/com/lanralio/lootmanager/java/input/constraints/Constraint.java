package com.lanralio.lootmanager.java.input.constraints;

/**
 * Abstract class for constraints.
 * A constraint wraps a check over a piece of input from the config, and handles the corresponding error that may occur.
 */
public abstract class Constraint {

    /**
     * Empty string means no error; subclasses either set a fixed message up front or build it
     * during checkConstraint.
     */
    protected String errorMessage;

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public abstract boolean checkConstraint();
}
