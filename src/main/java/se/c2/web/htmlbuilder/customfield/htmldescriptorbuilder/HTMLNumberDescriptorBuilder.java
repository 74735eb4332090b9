package se.c2.web.htmlbuilder.customfield.htmldescriptorbuilder;

/**
 * Reads the values of a Number custom field from a form, as HTMLFreeDescriptorBuilder does.
 */
public class HTMLNumberDescriptorBuilder extends HTMLFreeDescriptorBuilder {
}
