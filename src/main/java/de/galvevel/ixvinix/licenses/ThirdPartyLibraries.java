/*
 * Builds the list of bundled third-party dependencies by joining two class-path resources. JAXB
 * unmarshals an XML license summary, which gives the dependencies and their licenses, keyed by
 * artifact name in a TreeMap. A text listing then fills in each known dependency's display name
 * and URL. Missing resources and I/O or JAXB errors are logged rather than thrown, so the result
 * can be empty or lack names and URLs.
 */
package de.galvevel.ixvinix.licenses;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThirdPartyLibraries {
	
	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(ThirdPartyLibraries.class.getName());

	/** XML file name on class path containing all data about third party libraries */
	private static final String LICENSES_XML_FILE = "licenses.xml";
	
	/** Text file name on class path containing all data about third party libraries */
	private static final String LICENSES_TEXT_FILE = "THIRD-PARTY-LICENSES.txt";
	
	/** Regex of first line in text file */
	private static final String LIST_PATTERN = "Lists of (\\d*) third-party dependencies.";
	
	/** Regex of a dependency line */
	private static final String DEPENDENCY_PATTERN = " {5}(\\{.*}) (.*) \\[(.*) - (.*)]";
	
	/**
	 * Constructor.
	 */
	public ThirdPartyLibraries () {
		
	}
	
	/**
	 * Read all dependencies.
	 * @return List of dependencies.
	 */
	public List<Dependency> readDependencies () {
		// The XML pass must run first because it creates the keys; the text pass only updates
		// entries already in the map and never adds any.
		Map<String, Dependency> dependencies = readDependenciesFromXmlFile();
		addDependencyDataFromTextFile(dependencies);
		// Values come out in TreeMap order, sorted by artifact name.
		return new ArrayList<>(dependencies.values());
	}
	
	/**
	 * Read all dependenciens from the XML file.
	 * @return Map of dependencies by artifact name.
	 */
	private Map<String, Dependency> readDependenciesFromXmlFile () {
		LicenseSummary licenseSummary = readLicensesSummaryFromXmlFile();
		Map<String, Dependency> dependencyMap = new TreeMap<>();
		// A missing or unparsable XML file gives null here, which leads to an empty map.
		if ((licenseSummary == null) || (licenseSummary.getDependencies() == null)) {
			return dependencyMap;
		}
		Dependencies dependencies = licenseSummary.getDependencies();
		List<Dependency> dependencyList = dependencies.getDependency();
		if (dependencyList != null) {
			for (Dependency dependency : dependencyList) {
				if (dependency.getLicenses() != null) {
					if (dependency.getLicenses().getLicense() != null) {
						for (License license : dependency.getLicenses().getLicense()) {
							String url = license.getUrl();
							if (url != null) {
								// A URL holding the Maven output-directory placeholder is cut to
								// its last path segment, e.g.
								// '${project.build.outputDirectory}/licenses/apache.txt' becomes
								// 'apache.txt'.
								if (url.contains("${project.build.outputDirectory}")) {
									url = url.substring(url.lastIndexOf('/') + 1);
									license.setUrl(url);
								}
							}
						}
					}
				}
				// Dependencies that share an artifact name overwrite earlier ones, so the last one
				// wins.
				dependencyMap.put(dependency.getArtifactName(), dependency);
			}
		}
		return dependencyMap;
	}
	
	/**
	 * Read the licenses XML file and convert it into a LicenseSummary object.
	 * @return LicenseSummary object if all went well or null upon error.
	 */
	private LicenseSummary readLicensesSummaryFromXmlFile () {
		LicenseSummary licenseSummary = null;
		ClassLoader classLoader = ThirdPartyLibraries.class.getClassLoader();
		// The class loader resolves the name from the class-path root, so it has no leading slash.
		InputStream stream = classLoader.getResourceAsStream(LICENSES_XML_FILE);
		
		if (stream == null) {
			LOGGER.severe("Fatal error, cannot find the license file " + LICENSES_XML_FILE);
			return licenseSummary;
		}
		
		// The finally block closes the stream even when unmarshalling fails; a JAXB error leaves
		// licenseSummary null.
		try {
			try {
				JAXBContext context = JAXBContext.newInstance(LicenseSummary.class);
				Unmarshaller unmarshaller = context.createUnmarshaller();
				licenseSummary = (LicenseSummary) unmarshaller.unmarshal(stream);
			}
			catch (JAXBException jbe) {
				LOGGER.log(Level.SEVERE, "Fatal error while parsing the license file " + LICENSES_XML_FILE, jbe);
			}
		}
		finally {
			try {
				stream.close();
			}
			catch (IOException ioe) {
				LOGGER.log(Level.SEVERE, "Fatal error while closing the license file " + LICENSES_XML_FILE, ioe);
			}
		}
		
		return licenseSummary;
	}
	
	/**
	 * Read the license text file and find and add data from the Maven dependencies.
	 * @param dependencies Map of dependencies by artifact name.
	 */
	private void addDependencyDataFromTextFile (Map<String, Dependency> dependencies) {
		ClassLoader classLoader = ThirdPartyLibraries.class.getClassLoader();
		InputStream stream = classLoader.getResourceAsStream(LICENSES_TEXT_FILE);
		// A missing file is only logged, and the dependencies keep what the XML gave them.
		if (stream != null) {
			InputStreamReader inputStreamReader = new InputStreamReader(stream, StandardCharsets.UTF_8);
			// try-with-resources closes the reader and its stream; the inner catch handles read
			// failures, the outer one close failures.
			try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
				try {
					String line = bufferedReader.readLine();
					// The first line is a header; a missing, empty, 'no dependencies' or malformed
					// header ends the pass before any dependency is updated.
					if ((line == null) || (line.isEmpty())) {
						LOGGER.severe("Missing first line while reading the license file " + LICENSES_TEXT_FILE);
						return;
					}
					if ("The project has no dependencies.".equals(line)) {
						LOGGER.severe("Missing content in license file " + LICENSES_TEXT_FILE);
						return;
					}
					Pattern firstLinepattern = Pattern.compile(LIST_PATTERN);
					Matcher firstLinematcher = firstLinepattern.matcher(line);
					// E.g. 'Lists of 42 third-party dependencies.' gives count 42; a mismatch with
					// the XML count only warns and processing continues.
					if (firstLinematcher.matches()) {
						String countString = firstLinematcher.group(1);
						LOGGER.info("Encountered " + countString + " licenses in " + LICENSES_TEXT_FILE);
						int count = Integer.parseInt(countString);
						if (count != dependencies.size()) {
							LOGGER.warning("Strange difference between dependency count, xml file contains " + dependencies.size() + ", text file contains " + count);
						}
					}
					else {
						LOGGER.severe("Wrong first line format encountered in license file " + LICENSES_TEXT_FILE + ": " + line);
						return;
					}
					Pattern licenseLinePattern = Pattern.compile(DEPENDENCY_PATTERN);
					// Each later line must be five spaces, a brace group, the name, then
					// '[artifact - url]'. Both greedy groups split at the last ' [' and at the
					// last ' - '.
					while ((line = bufferedReader.readLine()) != null) {
						Matcher licenseLineMatcher = licenseLinePattern.matcher(line);
						if (licenseLineMatcher.matches()) {
							// Group 3 is the lookup key, group 2 becomes the name and group 4 the
							// URL.
							String artifactName = licenseLineMatcher.group(3);
							if (dependencies.containsKey(artifactName)) {
								String name = licenseLineMatcher.group(2);
								String url = licenseLineMatcher.group(4);
								Dependency dependency = dependencies.get(artifactName);
								dependency.setName(name);
								dependency.setUrl(url);
							}
							else {
								// Artifacts that the XML lacks are logged and skipped, not added.
								LOGGER.severe("Unknown license artifact encountered in license file " + LICENSES_TEXT_FILE + ": " + artifactName);
							}
						}
						else {
							// Lines that don't match, including blank ones, are logged and
							// skipped.
							LOGGER.severe("Unknown license line encountered in license file " + LICENSES_TEXT_FILE + ": " + line);
						}
					}
				}
				catch (IOException jbe) {
					LOGGER.log(Level.SEVERE, "Fatal error while reading the license file " + LICENSES_TEXT_FILE, jbe);
				}
			}
			catch (IOException ioe) {
				LOGGER.log(Level.SEVERE, "Fatal error while closing the license file " + LICENSES_TEXT_FILE, ioe);
			}
		}
		else {
			LOGGER.severe("Fatal error, cannot find the license file " + LICENSES_TEXT_FILE);
		}
		
	}
	
}
