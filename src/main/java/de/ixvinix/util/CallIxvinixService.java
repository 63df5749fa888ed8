/*
 * Command-line entry that sends the second argument as a request body to the URL in the first
 * argument through WebClient, then prints the returned string; any other argument count exits with
 * status 1.
 */
package de.ixvinix.util;

import de.ixvinix.errorhandling.IxvinixException;
import de.ixvinix.security.client.WebClient;

import java.util.List;

public class CallIxvinixService {

    public static void main(String[] args) throws IxvinixException {
        if (args.length != 2) {
            System.err.println("Usage: CallIxvinixService.main <url> <requestBody>");
            System.exit(1);
        }

        final String url = args[0];
        final String requestBody = args[1];

        WebClient webClient = new WebClient(List.of(url), "User");

        String response = webClient.execute(requestBody, 0, 0, null);

        System.out.println(response);
    }

}
