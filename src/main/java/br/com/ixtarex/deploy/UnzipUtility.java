/*
 * Extracts a zip into a folder, creating the folder first and refusing any entry whose normalized
 * path leaves it; main runs it on the Dominios deploy zip.
 */
package br.com.ixtarex.deploy;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtility {

	public static void unzip(String zipFilePath, String destDir) throws IOException {
		Path destPath = Paths.get(destDir);
		if (Files.notExists(destPath)) {
			Files.createDirectories(destPath);
		}

		byte[] buffer = new byte[1024];
		Path basePath = destPath.toAbsolutePath().normalize();
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath))) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				Path newFilePath = basePath.resolve(entry.getName()).normalize();
				// An entry such as ../x normalizes outside the base and aborts the whole
				// extraction with an IOException.
				if (!newFilePath.startsWith(basePath)) {
					throw new IOException("Entrada fora do diretório de destino: " + entry.getName());
				}

				if (entry.isDirectory()) {
					Files.createDirectories(newFilePath);
				} else {
					// Parent folders are created for each file, since a zip may list a file
					// without a directory entry.
					Files.createDirectories(newFilePath.getParent());
					try (FileOutputStream fos = new FileOutputStream(newFilePath.toFile())) {
						int len;
						while ((len = zis.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
					}
				}

				zis.closeEntry();
			}
		}
	}

	/**
	 * Failures are printed rather than rethrown, so the success message is skipped whenever
	 * extraction fails.
	 */
	public static void main(String[] args) {
		try {
			String zipFile = "C:/deploy/Dominios.zip";
			String outputFolder = "C:/deploy/extracted";
			unzip(zipFile, outputFolder);
			System.out.println("Extração concluída com sucesso!");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
