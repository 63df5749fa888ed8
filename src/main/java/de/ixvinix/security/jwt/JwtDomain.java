package de.ixvinix.security.jwt;

import java.util.ArrayList;
import java.util.List;

/**
 * One domain of the JWT domains claim with the transformation areas granted in it. A null domain
 * id stands for the areas without a domain.
 */
public class JwtDomain {
    private Long domainId;
    private String domainName;
    private List<JwtTransformationArea> transformationAreas = new ArrayList<>();

    public JwtDomain() {
    }

    public JwtDomain(Long domainId, String name) {
        this.domainId = domainId;
        this.domainName = name;
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public List<JwtTransformationArea> getTransformationAreas() {
        return transformationAreas;
    }

    public void setTransformationAreas(List<JwtTransformationArea> transformationAreas) {
        this.transformationAreas = transformationAreas == null ? new ArrayList<>() : new ArrayList<>(transformationAreas);
    }
}
