/*
 * Holds a variable's name, type and value; the value is an Object, so the code does not tie what
 * it holds to the type string.
 */
package de.galvevel.ixvinix.entity.variable;

/**
 * A named, typed variable value.
 */
public class Variable {

    private String variableName;
    private String variableType;
    private Object variableValue;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public Variable() {
    }

    /**
     * The order is name, type, value, unlike ActionAttribute, which takes name, value, type.
     */
    public Variable(String variableName, String variableType, Object variableValue) {
        this.variableName = variableName;
        this.variableType = variableType;
        this.variableValue = variableValue;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getVariableType() {
        return variableType;
    }

    public void setVariableType(String variableType) {
        this.variableType = variableType;
    }

    public Object getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(Object variableValue) {
        this.variableValue = variableValue;
    }
}
