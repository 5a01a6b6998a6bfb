/*
 * Declares an empty class with no fields, methods or superclass.
 */
package vn.edu.ez.pptxviewer;

public class FullPdfActivity {
}
