package de.galvevel.ixvinix.repository.dsmasterdatamodule;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Optional;

/**
 * DsMasterDataModuleData Class
 * 
 * Class to hold the module master data loaded from the repository database
 */

public class DsMasterDataModuleData
{
   /**
    * Every lookup scans one of these arrays from the start and returns the first match, so its
    * cost grows with the array length.
    */
   private DsModuleType[] dsModuleTypes;
   private DsModule[] dsModules;
   private DsModuleAttribute[] dsModuleAttributes;
   private DsObjectType[] dsObjectTypes;

   /**
    * Load all data at once
    * 
    * @param dbConTransRepository
    *           Database connection to repository database
    * @throws Exception
    */
   public DsMasterDataModuleData(Connection dbConTransRepository) throws Exception
   {
      // Four separate queries run in turn. Any exception aborts construction, leaving no instance.
      dsModuleAttributes = DsModuleAttribute.load(dbConTransRepository);
      dsModules = DsModule.load(dbConTransRepository);
      dsModuleTypes = DsModuleType.load(dbConTransRepository);
      dsObjectTypes = DsObjectType.load(dbConTransRepository);
   }

   /**
    * Get module attribute by module name and attribute name
    * 
    * @param module
    * @param attribute
    * @return DsModuleAttribute object
    */
   public DsModuleAttribute getModuleAttribute(String module, String attribute)
   {
      // The key is the module with every "/" doubled, then "/", then the attribute. For example,
      // module "a/b" with attribute "c" gives "a//b/c". The module argument and every loaded
      // module must be non-null, or replace throws NullPointerException.
      if (dsModuleAttributes != null)
      {
         // Attributes are loaded without ORDER BY, so when keys repeat, the match returned depends
         // on the database row order.
         Optional<DsModuleAttribute> attr = Arrays.stream(dsModuleAttributes)
               .filter(moduleAttribute -> (moduleAttribute.getModule().replace("/", "//") + "/" + moduleAttribute.getAttrName())
                     .equals(module.replace("/", "//") + "/" + attribute))
               .findFirst();
         if (attr.isPresent())
         {
            return attr.get();
         }
      }
      return null;
   }

   /**
    * Get type of module module_type_id provided
    * 
    * @param moduleTypeId
    *           module_type_id of requested module type
    * @return DsModuleType object with given moduleTypeId
    */
   public DsModuleType getModuleType(Long moduleTypeId)
   {
      // A null moduleTypeId matches nothing, so the result is null. A loaded type with a null id
      // makes the filter throw NullPointerException.
      if (dsModuleTypes != null)
      {
         Optional<DsModuleType> match = Arrays.stream(dsModuleTypes)
               .filter(moduleType -> moduleType.getModuleTypeId().equals(moduleTypeId))
               .findFirst();
         if (match.isPresent())
         {
            return match.get();
         }
      }
      return null;
   }

   /**
    * Get object type by the object type id provided
    * 
    * @param objectTypeId
    *           id of requested object type
    * @return DsObjectType object with given objectTypeId
    */
   public DsObjectType getObjectType(Long objectTypeId)
   {
      if (dsObjectTypes != null)
      {
         Optional<DsObjectType> match = Arrays.stream(dsObjectTypes)
               .filter(objectType -> objectType.getObjectTypeId().equals(objectTypeId))
               .findFirst();
         if (match.isPresent())
         {
            return match.get();
         }
      }
      return null;
   }

   /**
    * Get module by name
    * 
    * @param module
    *           Name of module
    * @return DsModule object with given name
    */
   public DsModule getModule(String module)
   {
      // Names are compared with String.equals, which is exact and case-sensitive. A loaded module
      // with a null name makes the filter throw NullPointerException.
      if (dsModules != null)
      {
         Optional<DsModule> match = Arrays.stream(dsModules)
               .filter(dsModule -> dsModule.getModule().equals(module))
               .findFirst();
         if (match.isPresent())
         {
            return match.get();
         }
      }
      return null;
   }
}
