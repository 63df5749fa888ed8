/*
 * Groups the usages found at one location, identified by a DsEntity, with display names and a
 * path. The entity type and the three location keys are read through the DsEntity and are null
 * while none is set. getMatchCount adds up the counts of the usages for a query. Equality and
 * hashing depend only on the DsEntity, so groups with the same entity but different names or
 * usages are equal, and two groups without an entity are equal too.
 */
package de.galvevel.ixvinix.entity.usage;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.ixvinix.entity.DsEntity;
import de.ixvinix.entity.DsEntityType;

import java.util.List;
import java.util.Objects;

public class UsageGroup
{
    private String locationName;
    private String elementName;
    private DsEntity dsEntity;
    private List<Usage> usages;
    private String path;

    public String getLocationName()
    {
        return locationName;
    }

    public void setLocationName(String locationName)
    {
        this.locationName = locationName;
    }

    public String getElementName()
    {
        return elementName;
    }

    public void setElementName(String elementName)
    {
        this.elementName = elementName;
    }

    public List<Usage> getUsages()
    {
        return usages;
    }

    public void setUsages(List<Usage> usages)
    {
        this.usages = usages;
    }

    @JsonIgnore
    public DsEntityType getDsEntityType()
    {
        return dsEntity == null ? null : dsEntity.getDsEntityType();
    }

    /**
     * Creates an empty DsEntity when none exists, which also changes what equals and hashCode
     * compare.
     */
    public void setDsEntityType(DsEntityType dsEntityType)
    {
        if(dsEntity == null) {
            dsEntity = new DsEntity();
        }
        dsEntity.setDsEntityType(dsEntityType);
    }

    public DsEntity getDsEntity()
    {
        return dsEntity;
    }

    public void setDsEntity(DsEntity dsEntity)
    {
        this.dsEntity = dsEntity;
    }

    public Long getLocationKey1()
    {
        return dsEntity == null ? null : dsEntity.getLocationKey1();
    }

    public String getLocationKey2()
    {
        return dsEntity == null ? null : dsEntity.getLocationKey2();
    }

    public Long getLocationKey3()
    {
        return dsEntity == null ? null : dsEntity.getLocationKey3();
    }

    /**
     * Returns 0 for a null usage list or a null or empty query. For example, usages with 2 and 3
     * matches give 5.
     */
    public int getMatchCount(SearchQuery searchQuery)
    {
        if (usages == null || searchQuery == null || searchQuery.isEmpty())
        {
            return 0;
        }
        int count = 0;
        for (Usage usage : usages)
        {
            count += usage.getMatchCount(searchQuery);
        }
        return count;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof UsageGroup that)
        {
            return Objects.equals(getDsEntity(), that.getDsEntity());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(getDsEntity());
    }
}
