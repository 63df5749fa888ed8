/*
 * Deployable tree element whose element type code is "S".
 */
package de.ixvinix.entity.tree;

import de.ixvinix.entity.deployment.Deployable;

public class Sheet extends TreeElement implements Deployable {

    @Override
    public String getElementType() {
        return "S";
    }

}
