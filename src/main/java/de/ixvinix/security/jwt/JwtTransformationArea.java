/*
 * Plain bean naming one transformation area in the token claims by its environment UUID and
 * display name; group creates instances and sorts them by name, then UUID.
 */
package de.ixvinix.security.jwt;

public class JwtTransformationArea {
    private String transformationEnvironmentUUID;
    private String name;

    /**
     * The no-argument constructor with setters lets bean tools build an empty instance and fill it
     * later.
     */
    public JwtTransformationArea() {
    }

    public JwtTransformationArea(String transformationEnvironmentUUID, String name) {
        this.transformationEnvironmentUUID = transformationEnvironmentUUID;
        this.name = name;
    }

    public String getTransformationEnvironmentUUID() {
        return transformationEnvironmentUUID;
    }

    public void setTransformationEnvironmentUUID(String transformationEnvironmentUUID) {
        this.transformationEnvironmentUUID = transformationEnvironmentUUID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
