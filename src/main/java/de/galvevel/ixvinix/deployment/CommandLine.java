package de.galvevel.ixvinix.deployment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Main purpose is command line parsing ;-)
 * <p>
 * Takes command line arguments and parses "options".
 * Use {@link #addOption(Option)} to define these options and {@link #parse(String[])} as parsing method.
 * Read out the content with {@link #getOptionValue(String)} or the argument list using {@link #getArgs()}
 * In case of errors a IllegalArgumentException will be thrown.
 * The class offers a predefined Predicate to test for proper "true" and "false" arguments.
 * To display help output use the method {@link #usage()} 
 * <p>
 * This is a simple implemetation. Single char options are not supported.
 *
 */

public class CommandLine {
  
    private String name;
    private String comment;
    
    /**
     * Keyed by option name; adding an option with an existing name replaces the earlier one.
     */
    private Map<String, Option> options = new HashMap<>();
    /**
     * Parsed results from option name to value. A flag without a parameter maps to its own name,
     * and a parameter option holds its default until a value is read.
     */
    private Map<String, String> optsSeen= new HashMap<>();
    /**
     * Plain arguments, in the order they appeared.
     */
    private List<String> extraArgs = new ArrayList<>();
    
    /**
     * Holds information about a single option. 
     */
    public static class Option {
        String name;
        boolean required;
        boolean hasParam = false;
        boolean paramRequired = true;
        String paramDefault;
        String description;
        Optional<Predicate<String>> validator = Optional.empty();
        
        /**
         * Define a new Option. The name is used to access the value from the parsed command line arguments.
         * @param optionName Defines the sring that needs to appear on the command line right behind "--"
         * @param req True if the Option is required to appear on the command line. This forces the parser
         * to throw an IllegalArgumentException in case the option is not set.
         */
        public Option(String optionName, boolean req) {
            name = optionName ;
            required = req;
        }
        
        /**
         * Set a parameter value and a default parameter for this option.
         * Options that have a Parameter take a value as an argument: --filter <exp>
         * A parameter can be optional with a default value ==> --filter
         * @param defaultValue The value returned as default
         * @return The Instance of this class
         */
        public Option addParam (String defaultValue) {
            hasParam = true;
            paramDefault = defaultValue;
            // A null default makes the parameter mandatory. Any non-null default lets the option
            // appear alone and keep that default.
            paramRequired = paramDefault == null; 
            return this;
        }
        
        /**
         * Set a description. Output using the "usage()" method
         * @param desc A description
         * @return The Instance of this class
         */
        public Option addDescription (String desc) {
            description = desc;
            return this;
        }
        
        public boolean isRequired() {
            return required;
        }
        
        /**
         * Add a validator for a parameter. 
         * Normally not required unless you need to decide between multiple choices, e.g. 0,1,2,3 
         * <p>
         * You have access to some Predefined validator like the TrueFalse Validator {@link #trueFalseValidator()}.
         * @param val to test for valid values
         * @return The Instance of this class
         */
        public Option addValidator (Predicate<String> val) {
            // Passing null removes any validator, so every value is accepted.
            validator = Optional.ofNullable(val);
            return this;
        }
        
        /**
         * Validator function for "true" or "false". 
         * @return a validator Predicate
         */
        public static Predicate<String> trueFalseValidator() {
            return val  -> {
                if (val == null) {
                    return false;
                } else {
                    // Case-insensitive: "True" and "FALSE" pass, while null and anything else
                    // fail.
                    String upperVal = val.toUpperCase();
                    return ("TRUE".equals(upperVal) || "FALSE".equals(upperVal));
                }
            };
        }
        
        /**
         * Validate using the defined Predicate. If no validotor has been set the method reurns true.
         * @param value A parameter for the given Option.
         * @return True in case the value is valid, e.g. the passed check == true and a validator exists.
         * If no validator exists true is returned (=no check).
         */
        public boolean isValid(String value) {
            if (validator.isPresent()) {
                return validator.get().test(value);
            }
            return true;
        }
    }
    
    /**
     * Create a new Command Line object with proper help output strings.
     * 
     * <p>The consturctor takes some arguments that are used when rendering the "usage()" help text.
     * <code>
     *   Sample:
     *   new CommandLine("Tool", "This is the usage of Tool Program")
     * </code>
     * @param name The tool name. Rendered when "usage()" is called
     * @param comment The tool program header text rendered within "usage()"
     */
    public CommandLine (String name, String comment) {
      this.name=name;
      this.comment = comment;
    }
    
    public CommandLine addOption(Option option) {
        options.put(option.name, option);
        return this;
    }
    
    /**
     * Provides the usage text to be printed on to the console.
     * <p>Simply dump this output to stdout if the user calls --help or in case of Errors. Every flow has a
     * different context. Ajust to your needs.
     * @return A String that is suitable to be displayed on stdout.
     */
    public String usage() {
        StringBuilder sb = new StringBuilder();
        sb.append("usage:\t").append(comment).append("\n" + "\n" + "\t").append(name).append(" [options..] args ...\n\n");
        // Options are listed in HashMap order, not in the order they were added.
        for (Option o: options.values()) {
           String param = "";
           if (o.hasParam) {
             param = "param";
             if (o.paramDefault != null) {
                 param += " default:" + o.paramDefault;
             }
           }
           if (o.isRequired()) {
               sb.append(String.format("\t--%s %s\t%s%n", o.name, param, o.description));
           } else {
               sb.append(String.format("\t[--%s] %s\t%s%n", o.name, param, o.description));
           }
        }
        return sb.toString();
    }
    
    /**
     * Splits args into option values and plain arguments, clearing earlier results first so the
     * object can be reused. Unknown options, a missing mandatory parameter, a missing required
     * option or a failed validation raise IllegalArgumentException. Example: with filter taking a
     * parameter, "--filter x -- --a b" gives filter=x and args ["--a", "b"].
     */
    public void parse(String[] args) {
        String errorText = null;
        String lastOptionSeen = ""; 
        optsSeen.clear();
        extraArgs.clear();
        
        // A simple state machine - e.g. -o1 -o2 param -- arg1...
        
        final int S_START =0,  S_OPTION=1, S_ERROR = 99;
        final int S_PARAM_REQ=2, S_PARAM_OPT=3,
                  S_ARGS=4, S_END=9;
        
        // Null or empty args skip the loop, but the required-option check below still runs.
        int state = (args != null && args.length > 0) ? S_START : S_END;
        int i=0;
        while (state !=S_END) {
            String token =  args[i];
            boolean isOpt = token.startsWith("--");
            switch (state) {
                // Consumes no token; it only decides whether the current token starts an option or
                // the plain arguments.
                case S_START:
                    if (isOpt) {
                        state = S_OPTION;
                    } else {
                        state = S_ARGS;
                    }
                    break;
                case S_OPTION:
                    // Only tokens starting with "--" are options; "-x" is taken as a plain
                    // argument.
                    String currentOption = token.substring(2);
                    if (currentOption.length() == 0) {
                        // '--' seen ==> State Change
                        state = S_ARGS;
                        i++;
                        break;
                    }
                    Option o = options.get(currentOption);
                    if (o==null) {
                        // The token is not consumed, so the next loop pass reaches S_ERROR and
                        // throws.
                        state =S_ERROR;
                        errorText = "Unknown option seen: " + token;
                        break;
                    }
                    lastOptionSeen = currentOption;
                    String optionValue = o.hasParam ? o.paramDefault : currentOption;
                    // A repeated option overwrites the earlier value.
                    optsSeen.put(currentOption, optionValue);
                    int requireParamState = o.paramRequired ? S_PARAM_REQ : S_PARAM_OPT;
                    state = o.hasParam ? requireParamState : S_START;
                    i++;
                    break;
                case S_PARAM_REQ:
                    if (isOpt) {
                        state=S_ERROR;
                        errorText = "Required Parameter missing for option: " + lastOptionSeen;
                        break;
                    }
                    optsSeen.put(lastOptionSeen, token);
                    state = S_START;
                    i++;
                    break;
                // An optional parameter is taken only when the next token is not an option.
                // Otherwise the default stored earlier stays.
                case S_PARAM_OPT:
                    if (isOpt) {
                        state=S_OPTION;
                    } else {
                        optsSeen.put(lastOptionSeen, token);
                        i++;
                        state = S_START;
                    }
                    break;
                // Once in argument state, every remaining token is a plain argument, whether or
                // not it starts with "--".
                case S_ARGS:
                    extraArgs.add(token);
                    i++;
                    break;
                case S_ERROR:
                    throw new IllegalArgumentException(errorText);
                default:
                    throw new IllegalStateException("Illegal state found during parsing");
            }
            // A mandatory parameter cut off by the end of args is an error; an optional one keeps
            // its default.
            if (i >= args.length) {               
                if (state == S_PARAM_REQ) {
                    errorText = "Required Parameter missing for option: " + lastOptionSeen;
                    throw new IllegalArgumentException(errorText);
                } 
                state = S_END;
            }
        }
        
        // Now check if all required options are present
        for (Option o: options.values()) {
            if (o.isRequired()) {
                if (!optsSeen.containsKey(o.name)) {
                    throw new IllegalArgumentException("Required option missing: " + o.name);
                }
            }
        }
        
        // now perform validation
        for (Option o: options.values()) {
            // Only parameter options that appeared are validated, and the default is checked too
            // when no value followed.
            if (o.hasParam) { 
                if (optsSeen.containsKey(o.name)) {
                    if (!o.isValid(optsSeen.get(o.name))) {
                        throw new IllegalArgumentException("Illegal Parameter for option: " + o.name);
                    }
                }
            }
        }
        
    }

    /**
     * Get the text argument of the named option.
     * <p>Call this after the parsing has been done, see {@link #parse(String[])} for details.<br>
     * Beware that this function will return null if the argument was not present on the command line or there is no default argument.
     * @param key The name of the option.
     * @return The text argument of the named option (null if not present or no default)
     */
    public String getOptionValue(String key) {
        return optsSeen.get(key);
    }

    /**
     * Get the text argument of the named option, or it's default if not present on the command line.
     * <p>Call this after the parsing has been done, see {@link #parse(String[])} for details.<br>
     * Beware that this function will return null only if the argument was not present on the command line and there is no default argument.
     * @param key The name of the option.
     * @return The text argument of the named option, or its default value (if not present), null otherwise.
     */
    public String getOptionValueOrDefault(String key) {
        String value = getOptionValue(key);
        if (value != null) {
            return value;
        }
        // Falls back to the option's default when it was not given. Unknown keys and options
        // without a default give null.
        Option opt = options.get(key);
        if (opt == null) {
            return null;
        }
        return opt.paramDefault;
    }
    
    /**
     * Returns all arguments passed, without the options.
     * Everything behind the optional "--" (separator), and everything that does not look like an option, will be put in here.
     * <p>Use this method to read out your input file arguments, that have been seen without any option.
     * @return A String array containing all of your "files"
     */
    public String[] getArgs() {
        // Returns a new array, so changing it does not affect the parsed arguments.
        return extraArgs.toArray(new String[0]);
    }
}
