/*
 * The three file formats for exports: text, CSV and PDF.
 */
package br.com.ixtarex.classes.beans.enuns;

public enum FileExportType {
    TXT, CSV, PDF
}
