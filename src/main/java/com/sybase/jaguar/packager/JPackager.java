package com.sybase.jaguar.packager;

import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.packager.jarutils.jar.JJarFile;

import java.io.IOException;

/**
 * Packages the definitions of a repository into jaguarpackage.jar.
 */
public class JPackager
{
	private JRepository _repository;

	public JPackager(JRepository repository)
	{
		_repository = repository;
	}

	/**
	 * Returns the package jar in the working folder, made when missing.
	 */
	public JJarFile getJFHandle() throws IOException
	{
		return new JJarFile("jaguarpackage.jar");
	}
}
