/*
 * Declares a class with no fields, methods or superclass beyond Object.
 */
package vn.edu.ez.pptxviewer;

public class PdfActivity {
}
