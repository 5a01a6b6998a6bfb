/*
 * Stand-in for the document reader engine, which no registry here serves. It opens the file,
 * counts its pages and reports back to the frame; it renders nothing. Only the members the app
 * uses are here.
 */
package com.wxiwei.office.system;

public interface IControl {
}
