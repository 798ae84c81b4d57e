package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.config.JSection;

/**
 * The HTTP configuration of a server: a section named like the server, of
 * type "HTTP Configuration".
 */
public class JHTTPConfiguration extends JPropertyObject {

    private JRepository _repository;
    private String      _name;

    protected JHTTPConfiguration(String name, JRepository repository)
        throws DuplicateElementException {
        _repository = repository;
        _section = _repository.getConfigFile().addSection(name, "HTTP Configuration");
        _name = name;
        _repository.addHTTPConfiguration(this);
    }

    protected JHTTPConfiguration(JSection section, JRepository repository) {
        _repository = repository;
        _section = section;
        _name = _section.getName();
    }

    /**
     * Get the name of the server this configuration belongs to.
     * @return The server name.
     */
    public String getName() {
        return _name;
    }
}
