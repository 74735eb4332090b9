package se.c2.web.htmlbuilder.customfield.htmldescriptorbuilder;

/**
 * Reads the values of a Date custom field from a form, as HTMLFreeDescriptorBuilder does.
 */
public class HTMLDateDescriptorBuilder extends HTMLFreeDescriptorBuilder {
}
