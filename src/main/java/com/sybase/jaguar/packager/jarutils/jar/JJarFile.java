package com.sybase.jaguar.packager.jarutils.jar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

/**
 * A jar file whose entries can be added or replaced.
 */
public class JJarFile
{
	private File _file;

	/**
	 * Opens the jar, made empty when missing.
	 */
	public JJarFile(String name) throws IOException
	{
		_file = new File(name);
		if (!_file.exists())
			_write(new LinkedHashMap<String, byte[]>());
	}

	/**
	 * Stores the file in the jar under its name, replacing an entry of that
	 * name and keeping the others.
	 */
	public void putFile(String name) throws IOException
	{
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		try (JarInputStream in = new JarInputStream(new FileInputStream(_file)))
		{
			for (JarEntry e; (e = in.getNextJarEntry()) != null;)
				entries.put(e.getName(), in.readAllBytes());
		}
		entries.put(name, Files.readAllBytes(new File(name).toPath()));
		_write(entries);
	}

	private void _write(Map<String, byte[]> entries) throws IOException
	{
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(_file)))
		{
			for (Map.Entry<String, byte[]> e : entries.entrySet())
			{
				out.putNextEntry(new JarEntry(e.getKey()));
				out.write(e.getValue());
			}
		}
	}
}
