/*
 * Renders FreeMarker templates whose variables come from the inherited variable lookup. The class
 * serves FreeMarker both as the data model, resolving each name through findVariable, and as the
 * template loader, so including a name loads that variable's value as template text.
 * processTemplate ties these together using the configuration built in the constructor.
 */
package de.galvevel.ixvinix.variables;

import de.galvevel.ixvinix.entity.variable.Variable;

import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.ObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

/**
 *
 * The FreeMarker kind of VariableManager implements the FM envelopment of the Variable list
 *
 */
public class FmVariableManager extends VariableManager implements TemplateHashModel, TemplateLoader {
  private Configuration fmConfig = new Configuration(Configuration.VERSION_2_3_29);

  /**
   * Square-bracket syntax means directives are written [#if] rather than <#if>. The rethrow
   * handler makes template errors surface as exceptions from processTemplate instead of being
   * written into the output.
   */
  public FmVariableManager(VariableManager outer) {
    super(outer);
    fmConfig.setTagSyntax(Configuration.SQUARE_BRACKET_TAG_SYNTAX);
    fmConfig.setTemplateLoader(this);
    fmConfig.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
    fmConfig.setLogTemplateExceptions(false);
  }

  public FmVariableManager() {
    this(null);
  }

  /**
   * 
   * @return the fmConfig this FmVariableManager was initialized with.
   */
  public Configuration getFmConfig() {
    return fmConfig;
  }

  // TemplateHashModel implementation

  @Override
  public TemplateModel get(String varname) throws TemplateModelException {
    // Unknown names return null, which FreeMarker treats as an undefined variable. Known values
    // are wrapped by the default wrapper matching the configuration's compatibility level.
    ObjectWrapper ow = Configuration.getDefaultObjectWrapper(fmConfig.getIncompatibleImprovements());
    Variable var = findVariable(varname);
    Object value = var == null ? "null" : var.getVariableValue();
    return var == null ? null : ow.wrap(value);
  }

  @Override
  public boolean isEmpty() throws TemplateModelException {
    return !hasVariables();
  }

  // TemplateLoader implementation

  @Override
  public void closeTemplateSource(Object templateSource) throws IOException {
  }

  @Override
  public Object findTemplateSource(String name) throws IOException {
    // A template name is looked up as a variable, and null tells FreeMarker the template does not
    // exist.
    Variable var = findVariable(name);
    return var == null ? null : var.getVariableValue();
  }

  @Override
  public long getLastModified(Object templateSource) {
    return 0L;
  }

  @Override
  public Reader getReader(Object templateSource, String encoding) throws IOException {
    // Only String values can be read, and any other value yields a null reader.
    if (templateSource instanceof String) {
      return new StringReader((String) templateSource);
    }
    return null;
  }

  /**
   * Processes the given string as an inline template against the variables of this manager.
   *
   * @param srcString the template text
   * @return the processed output
   */
  public String processTemplate(String srcString) throws IOException, TemplateException {
    Template template = new Template("inline", srcString, getFmConfig());
    try (Writer out = new StringWriter()) {
      // Passing this as the data model routes every variable reference through get.
      template.process(this, out);
      return out.toString();
    }
  }
}
