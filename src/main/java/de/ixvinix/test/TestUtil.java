/*
 * Builds test fixtures for transformation requests. createTemplateMap reads Hjson export files and
 * collects key/value rows from every data entry whose target ends with vv_sqts_config_global.
 * createRequest wraps an SQL action in a request with fixed ids, fixed audit attributes, fixed
 * source and target objects, and variables. The map from the first method fits the templateMap
 * argument of the second, where each entry becomes a STRING variable.
 */
package de.ixvinix.test;

import de.galvevel.ixvinix.entity.validate.Action;
import de.galvevel.ixvinix.entity.validate.ActionAttribute;
import de.galvevel.ixvinix.entity.validate.ObjectDs;
import de.galvevel.ixvinix.entity.variable.Variable;
import de.galvevel.ixvinix.modules.ixvinixTransformationRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hjson.JsonArray;
import org.hjson.JsonValue;

public class TestUtil {
  /**
   * Files are read in argument order into one map, so a key seen again in a later row or file
   * replaces the earlier value; with no arguments the map is empty.
   */
  public static Map<String, String> createTemplateMap(String... dsdbFiles) throws IOException {

    Map<String, String> templateMap = new HashMap<>();

    for (String dsdbFile : dsdbFiles) {
      File file = new File(dsdbFile);
      String dsdbContent = Files.readString(file.toPath(), StandardCharsets.UTF_8);
      JsonValue jsonValue = JsonValue.readHjson(dsdbContent);
      // Expects each file to hold objectList, whose first element has current.data as an array;
      // only that first objectList element is read.
      JsonArray dataArray = jsonValue.asObject().get("objectList").asArray().get(0).asObject().get("current").asObject().get("data").asArray();
      for (int i = 0; i < dataArray.asArray().size(); i++) {
        JsonValue dataEntry = dataArray.asArray().get(i);
        String target = dataEntry.asObject().get("target").asString();
        if (target.endsWith("vv_sqts_config_global")) {
          JsonArray rowArray = dataEntry.asObject().get("rows").asArray();
          for (int j = 0; j < rowArray.asArray().size(); j++) {
            JsonValue row = rowArray.asArray().get(j);
            // Rows are positional arrays: element 1 is the template key and element 4 its value,
            // so each row needs at least five elements.
            String templateKey = row.asArray().get(1).asString();
            String templateValue = row.asArray().get(4).asString();
            templateMap.put(templateKey, templateValue);
          }
        }
      }
    }
    return templateMap;
  }


  /**
   * attributesMap may be null, but templateMap may not, since its entries are iterated
   * unconditionally further down.
   */
  public static ixvinixTransformationRequest createRequest(String actionSql, String actionType, Map<String, String> templateMap, Map<String, String> attributesMap, String actionName, String moduleCommand) {
    ixvinixTransformationRequest request = new ixvinixTransformationRequest();
    request.setRequestId(62074L);
    request.setCommand("Run");
    Action action = new Action();
    action.setSqtsActionId(123L);
    action.setActionName(actionName);
    action.setActionType(actionType);
    action.setModuleCommand(moduleCommand);
    action.setAction(actionSql);
    action.setExecutingServerId(1L);
    action.setExecutingHostId(0L);
    List<ActionAttribute> attributes = new ArrayList<>();
    if (null != attributesMap) {
      for (Map.Entry<String, String> entry : attributesMap.entrySet()) {
        // Caller attributes come first, then the fixed audit attributes; the list is not keyed, so
        // a caller entry named like a fixed one yields both entries.
        attributes.add(new ActionAttribute(entry.getKey(), entry.getValue(), "String"));
      }
    }
    attributes.add(new ActionAttribute("current_by", "${request_id}", "String"));
    attributes.add(new ActionAttribute("current_date", "${get_current_datetime()}", "String"));
    attributes.add(new ActionAttribute("del_by", "OC:ta_deletion_by", "String"));
    attributes.add(new ActionAttribute("del_date", "OC:ta_deletion_ts", "String"));
    attributes.add(new ActionAttribute("del_ind", "OC:ta_is_deleted", "String"));
    attributes.add(new ActionAttribute("ins_by", "OC:ta_inserted_by", "String"));
    attributes.add(new ActionAttribute("ins_date", "OC:ta_inserted_ts", "String"));
    attributes.add(new ActionAttribute("upd_by", "OC:ta_modified_by", "String"));
    attributes.add(new ActionAttribute("upd_date", "OC:ta_modified_ts", "String"));

    action.setAttributes(attributes);
    List<ObjectDs> sources = new ArrayList<>();
    sources.add(new ObjectDs(10799L, 1L, 1L, "customer_source", "ixvinix", null));
    // A second source named loop_query is added only when attributesMap holds a non-null value
    // under Loop Query.
    String loopQuery = attributesMap != null ? attributesMap.get("Loop Query") : null;
    if (null != loopQuery) {
      sources.add(new ObjectDs(10803L, 1L, 1L, "loop_query", "ixvinix", null));
    }
    action.setSources(sources);

    List<ObjectDs> targets = new ArrayList<>();
    targets.add(new ObjectDs(10800L, 1L, 1L, "customer_target", "ixvinix", null));
    action.setTargets(targets);
    request.setAction(action);

    List<Variable> variableList = new ArrayList<>();
    // These two values repeat, as strings, the action id 123 and request id 62074 set above.
    variableList.add(new Variable("action_id", "LONG", "123"));
    variableList.add(new Variable("request_id", "LONG", "62074"));
    // Template variables follow the two fixed ones in HashMap iteration order, which is
    // unspecified.
    for (Map.Entry<String, String> entry : templateMap.entrySet()) {
      variableList.add(new Variable(entry.getKey(), "STRING", entry.getValue()));
    }
    request.setVariableList(variableList);

    return request;
  }
}
