/*
 * Command-line tool that reads HJSON or plain JSON text and writes it back as HJSON or as plain
 * JSON. CommandLine parses the optional format option and up to two file arguments, the first
 * choosing the input and the second the output. The whole input is read into memory by
 * readAllLines, parsed by the hjson library, then written and closed in one step.
 */
package de.galvevel.ixvinix.utils;

import de.galvevel.ixvinix.deployment.CommandLine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.hjson.JsonValue;
import org.hjson.Stringify;

public class JsonConverter {
    private static final String OPTION_FORMAT = "format";

    public static void main(String[] args) throws IOException {
        try {
            CommandLine cl = new CommandLine("JsonConverter", "Converts HJSON to JSON and vice versa");
            // Defaults to hjson; any value other than hjson, json included, selects plain JSON
            // output.
            cl.addOption(new CommandLine.Option(OPTION_FORMAT, false)
                    .addDescription("output format <json> or <hjson> (default)")
                    .addParam("hjson"));
            cl.parse(args);
            String[] arguments = cl.getArgs();
            // More than two file arguments, or a parse error reported as IllegalArgumentException,
            // shows usage and ends the JVM with code 0.
            if (arguments.length > 2)
                usage();
            String format = cl.getOptionValueOrDefault(OPTION_FORMAT).trim();
            InputStream source;
            if (arguments.length >= 1) {
                source = new FileInputStream(arguments[0]);
            } else {
                source = System.in;
            }
            String contents = readAllLines(source);
            Writer outputWriter;
            // No output file means standard output in UTF-8; a named output file is written with
            // FileWriter's default charset.
            if (arguments.length <= 1) {
                outputWriter = new OutputStreamWriter(System.out, StandardCharsets.UTF_8);
            } else {
                outputWriter = new BufferedWriter(new FileWriter(arguments[1]));
            }
            String output;
            if (format.equals("hjson")) {
                // readHjson accepts both formats, so the same parse serves either direction.
                output = JsonValue.readHjson(contents).toString(Stringify.HJSON);
            } else {
                output = JsonValue.readHjson(contents).toString(Stringify.PLAIN);
            }
            outputWriter.write(output);
            outputWriter.close();
        } catch (IllegalArgumentException e) {
            usage();
        }
    }

    private static void usage() {
        System.out.println("Usage: JsonConverter [--format hjson|json] [<inputfile> [<outputfile>]]");
        System.out.println("Converts files between Json and HJson format.");
        System.out.println("The program reads both format and writes to required output format (default=hjson).");
        System.out.println("If second file argument is omitted output is written to stdout.");
        System.out.println("If no file argument is given input is read from stdin and output is written to stdout.");
        System.exit(0);
    }

    private static String readAllLines(InputStream inputStream) throws IOException {
        // Lines are rejoined with \n, so CR-LF endings become LF and the text always ends with a
        // newline.
        StringBuffer sb = new StringBuffer();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        return sb.toString();
    }
}
