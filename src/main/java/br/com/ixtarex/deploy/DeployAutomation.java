/*
 * Builds two update packages and uploads each through ControllerStorage. For each package, any
 * existing zip is extracted into a temporary folder, local files modified within the last day are
 * copied over it at mapped relative paths, the folder is zipped back to the same path and deleted,
 * and the zip is uploaded. Errors are printed per package, so a failure in the first does not stop
 * the second.
 */
package br.com.ixtarex.deploy;

import br.com.ixtarex.classes.controller.ControllerStorage;
import br.com.systechbase.domain.errors.StorageServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DeployAutomation {

	/**
	 * HOJE sets the recency window used by isModifiedWith.
	 */
	private final static Period HOJE = Period.ofDays(1);
	private final static Period ONTEM = Period.ofDays(2);
	private final static Period SEMANA = Period.ofWeeks(1);
	private final static Period MES = Period.ofMonths(1);

	public static void main(String[] args) {
		deployDominios();
		deployDominiosPDV();
	}

	private static void deployDominios() {
		String zipFilePath = "C:/deploy/Dominios.zip";
		String tempExtractFolder = "C:/deploy/temp_extract";

		// Keys are relative paths inside the zip and values are local sources, each of which may
		// be a single file or a directory.
		Map<String, String> filesToCopy = new HashMap<>();
		filesToCopy.put("jasper", "C:/DEVELOPER/Dominios/jasper");
		filesToCopy.put("lib", "C:/BibliotecasIXTAREX");
		filesToCopy.put("db/migration", "C:/DEVELOPER/Dominios/db/migration");
		filesToCopy.put("sync/Sync.jar", "C:/DEVELOPER/Sync/dist/Sync.jar");
		filesToCopy.put("sync/lib", "C:/DEVELOPER/Sync/dist/lib");
		filesToCopy.put("Dominios.jar", "C:/DEVELOPER/Dominios/dist/Dominios.jar");

		try {
			System.out.println("********* Realizando atualização dos arquivo do sistema Dominios *********");

			zipUpdatedFiles(filesToCopy, zipFilePath, tempExtractFolder);
			System.out.println("Arquivos atualizados adicionados ao ZIP com sucesso!");

			System.out.println("********* Realizando DEPLOY do sistema Dominios *********");
			ControllerStorage storage = new ControllerStorage();
			// The upload happens only after the zip was rebuilt without an IOException, since an
			// exception jumps straight to the catch.
			storage.upload(zipFilePath, "DOMINIOS_UPDATE/DEPLOY/Dominios.zip", "application/x-zip-compressed");

			System.out.println("********* DEPLOY CONCLUÍDO COM SUCESSO - Dominios!!! *********");
		} catch (IOException | StorageServiceException e) {
			e.printStackTrace();
		}
	}

	private static void deployDominiosPDV() {
		String zipFilePath = "C:/deploy/DominiosPDV.zip";
		String tempExtractFolder = "C:/deploy/temp_extractPDV";

		Map<String, String> filesToCopy = new HashMap<>();
		filesToCopy.put("nfce/jasper", "C:/DEVELOPER/ModuloNFCe/nfce/jasper");
		filesToCopy.put("db/migration", "C:/DEVELOPER/ModuloNFCe/db/migration");
		filesToCopy.put("syncCaixa/SyncCaixa.jar", "C:/DEVELOPER/SyncCaixa/dist/SyncCaixa.jar");
		filesToCopy.put("syncCaixa/lib", "C:/DEVELOPER/SyncCaixa/dist/lib");
		filesToCopy.put("lib/Biblioteca.jar", "C:/BibliotecasIXTAREX/Biblioteca.jar");
		filesToCopy.put("lib/ModuloHoteleiro.jar", "C:/BibliotecasIXTAREX/ModuloHoteleiro.jar");
		filesToCopy.put("lib/ModuloNFe.jar", "C:/BibliotecasIXTAREX/ModuloNFe.jar");
		filesToCopy.put("ModuloNFCe.jar", "C:/BibliotecasIXTAREX/ModuloNFCe.jar");

		try {
			System.out.println("********* Realizando atualização dos arquivo do sistema DominiosPDV *********");

			zipUpdatedFiles(filesToCopy, zipFilePath, tempExtractFolder);
			System.out.println("Arquivos atualizados adicionados ao ZIP com sucesso!");

			System.out.println("********* Realizando DEPLOY do sistema DominiosPDV *********");
			ControllerStorage storage = new ControllerStorage();
			storage.upload(zipFilePath, "DOMINIOS_UPDATE/DEPLOY/DominiosPDV.zip",
					"application/x-zip-compressed");

			System.out.println("********* DEPLOY CONCLUÍDO COM SUCESSO - DominiosPDV!!! *********");
		} catch (IOException | StorageServiceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entries already in the zip are kept unless a newer local file replaces them. Files left in
	 * the temp folder by an earlier run that stopped before the delete are zipped as well.
	 */
	public static void zipUpdatedFiles(Map<String, String> filesToCopy, String zipFilePath, String tempExtractFolder)
			throws IOException {
		Path zipPath = Paths.get(zipFilePath);
		Path tempExtractPath = Paths.get(tempExtractFolder);
		if (Files.notExists(tempExtractPath)) {
			Files.createDirectories(tempExtractPath);
		}

		// With no zip on disk, the package starts empty and holds only recently modified files.
		if (Files.exists(zipPath)) {
			unzip(zipFilePath, tempExtractFolder);
		}

		for (Map.Entry<String, String> entry : filesToCopy.entrySet()) {
			// The two flags allow a file named Dominios.jar or Sync.jar only under the key that
			// names it, so a Dominios.jar found while walking a directory such as jasper is
			// skipped.
			copyUpdatedFiles(Paths.get(entry.getValue()), tempExtractPath.resolve(entry.getKey()),
					"Dominios.jar".equals(entry.getKey()), "sync/Sync.jar".equals(entry.getKey()));
		}

		zipDirectory(tempExtractFolder, zipFilePath);
		deleteDirectory(tempExtractPath);
	}

	private static void copyUpdatedFiles(Path sourcePath, Path destinationPath, boolean canCopyDom, boolean canCopySync)
			throws IOException {
		if (Files.isDirectory(sourcePath)) {
			// Files that fail to copy are printed and skipped, and the walk goes on with the rest.
			Files.walk(sourcePath).filter(path -> Files.isRegularFile(path)).filter(file -> isModifiedWith(file))
					.forEach(file -> {
						try {
							if ("Dominios.jar".equals(file.getFileName().toString()) && !canCopyDom) {
								return;
							}

							if ("Sync.jar".equals(file.getFileName().toString()) && !canCopySync) {
								return;
							}

							// Structure under the source directory is kept: a file
							// jasper/a/x.jasper under the jasper source lands at jasper/a/x.jasper
							// in the temp folder.
							Path relativePath = sourcePath.relativize(file);
							Path targetFile = destinationPath.resolve(relativePath);
							Files.createDirectories(targetFile.getParent());
							Files.copy(file, targetFile, StandardCopyOption.REPLACE_EXISTING);
							System.out.println("Copiado: " + file);
						} catch (IOException e) {
							e.printStackTrace();
						}
					});
		} else if (Files.isRegularFile(sourcePath) && isModifiedWith(sourcePath)) {
			Files.createDirectories(destinationPath.getParent());
			Files.copy(sourcePath, destinationPath, StandardCopyOption.REPLACE_EXISTING);
			System.out.println("Copiado: " + sourcePath);
		}
	}

	/**
	 * Subtracting the one-day Period keeps the clock time: at 10:00 the cutoff is 10:00 the
	 * previous day. If the time cannot be read, false is returned and the file is not copied.
	 */
	private static boolean isModifiedWith(Path file) {
		try {
			FileTime fileTime = Files.getLastModifiedTime(file);

			LocalDateTime fileModifiedDate = fileTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
			LocalDateTime now = LocalDateTime.now();

			return fileModifiedDate.isAfter(now.minus(HOJE));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void unzip(String zipFilePath, String destDir) throws IOException {
		byte[] buffer = new byte[1024];
		Path destPath = Paths.get(destDir).toAbsolutePath().normalize();

		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath))) {
			ZipEntry entry;

			while ((entry = zis.getNextEntry()) != null) {
				// Normalizing before the prefix test rejects names such as ../x that would resolve
				// outside the destination.
				Path entryPath = destPath.resolve(entry.getName()).normalize();
				if (!entryPath.startsWith(destPath)) {
					throw new IOException("Entrada fora do diretório de destino: " + entry.getName());
				}
				File newFile = entryPath.toFile();

				if (entry.isDirectory()) {
					newFile.mkdirs();
				} else {
					// Parents are created for every file because zips written by zipDirectory
					// contain file entries only, with no directory entries.
					newFile.getParentFile().mkdirs();

					try (FileOutputStream fos = new FileOutputStream(newFile)) {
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

	private static void zipDirectory(String sourceDirPath, String zipFilePath) throws IOException {
		Path zipPath = Paths.get(zipFilePath);

		// Opening the stream with default options replaces any existing zip at that path.
		try (ZipOutputStream zipOut = new ZipOutputStream(Files.newOutputStream(zipPath))) {
			Path sourcePath = Paths.get(sourceDirPath);
			Files.walk(sourcePath).filter(path -> Files.isRegularFile(path)).forEach(file -> {
				try {
					// Backslashes from Windows paths are turned into forward slashes, the
					// separator zip entry names use.
					String entryName = sourcePath.relativize(file).toString().replace("\\", "/");
					zipOut.putNextEntry(new ZipEntry(entryName));
					Files.copy(file, zipOut);
					zipOut.closeEntry();
				} catch (IOException ex) {
					// A failed entry stops the run before the temp folder is deleted and the zip
					// is uploaded, so the file is still there for the next run.
					throw new UncheckedIOException(ex);
				}
			});
		} catch (UncheckedIOException ex) {
			// Unwrapping gives the caller the original IOException, which deployDominios and
			// deployDominiosPDV catch.
			throw ex.getCause();
		}
	}

	private static void deleteDirectory(Path path) throws IOException {
		if (Files.exists(path)) {
			// Reverse order deletes children before their parents, so each directory is already
			// empty when its turn comes.
			Files.walk(path).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}
}
