package se.c2.web.htmlbuilder.customfield.htmldescriptorbuilder;

/**
 * Reads the values of a Domain custom field from a form, as HTMLFreeDescriptorBuilder does.
 */
public class HTMLDomainDescriptorBuilder extends HTMLFreeDescriptorBuilder {
}
