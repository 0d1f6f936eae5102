/*
 * Generates Java source text for a data-entry form from the instance fields of a given class,
 * using reflection; nothing is compiled here. generateComponentFiller walks the declared fields
 * once and feeds separate builders for the confirmar, setResources, setOrder and
 * preencherCamposTela methods and the getIndexBy helpers, then joins them in that fixed order.
 * Each field picks one branch by its type, which decides whether it becomes a text field, a combo
 * box filled from a BoxModel, a date or a numeric widget. generateResources and generateOrder emit
 * standalone versions of two of those methods.
 */
package br.com.ixtarex.classes.utilitario.montador;

import br.com.ixtarex.classes.biblioteca.Biblioteca;
import br.com.ixtarex.classes.biblioteca.BibliotecaDAO;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Date;

public class MontarComponentes {

	/**
	 * The returned text refers to names it does not declare, which the target class must supply:
	 * painelGeral, validaForm, BibliotecaComponents, completaRegistro, the entity variable with
	 * its DAO and View references, the confirmar component, one component per field, and helpers
	 * such as bigDecimalToString and enterFromList.
	 */
	public static <T> String generateComponentFiller(Class<T> clazz) {
		StringBuilder codeConfirmar = new StringBuilder();
		StringBuilder codeResources = new StringBuilder();
		StringBuilder codeOrderBase = new StringBuilder();
		StringBuilder codeFill = new StringBuilder();
		StringBuilder codeMethods = new StringBuilder();

		// The focus-order lines are kept apart because they must sit inside setOrder, whose header
		// and closing lines are only written after the field loop.
		StringBuilder codeOrder = new StringBuilder();

		String className = clazz.getSimpleName();
		// This value names the entity variable in confirmar and, with the suffixes DAO and View,
		// the references used to save the record and reload the list.
		String classNameUncapitalized = Biblioteca.uncapitalize(className);

		// In the emitted method, validation failure returns before anything is saved; a non-null
		// entity is an edit and goes through alterar, a null one is created and goes through
		// inserir, and the dialog is disposed and the view reloaded only when that call returns
		// true.
		codeConfirmar.append("private void confirmar() {\n")
				.append("        if (validaForm(Arrays.asList(painelGeral))) {\n")
				.append("            BibliotecaComponents.alert(this, \"Por favor preencha todos os campos!\");\n")
				.append("            return;\n")
				.append("        }\n\n")
				.append("\t if (")
				.append(classNameUncapitalized)
				.append(" != null) {\n")
				.append("            completaRegistro(")
				.append(classNameUncapitalized)
				.append(");\n")
				.append("            if (")
				.append(classNameUncapitalized)
				.append("DAO.alterar(")
				.append(classNameUncapitalized)
				.append(")) {\n")
				.append("                BibliotecaComponents.info(this, \"Alteração efetuada com sucesso!\");\n")
				.append("                this.dispose();\n")
				.append("                ")
				.append(classNameUncapitalized)
				.append("View.carregarDados();\n")
				.append("            }\n")
				.append("        } else {\n")
				.append("            ")
				.append(classNameUncapitalized)
				.append(" = new ")
				.append(className)
				.append("();\n")
				.append("            completaRegistro(")
				.append(classNameUncapitalized)
				.append(");\n")
				.append("            if (")
				.append(classNameUncapitalized)
				.append("DAO.inserir(")
				.append(classNameUncapitalized)
				.append(")) {\n")
				.append("                BibliotecaComponents.info(this, \"Cadastro efetuado com sucesso!\");\n")
				.append("                this.dispose();\n")
				.append("                ")
				.append(classNameUncapitalized)
				.append("View.carregarDados();\n")
				.append("            }\n")
				.append("        }\n")
				.append("    }\n\n");

		// setResources is left open here because enum and entity fields append their BoxModel
		// lines inside the loop; it is closed after the loop.
		codeResources.append("private void setResources() {\n");
		codeResources.append("        setEscComponent(this);\n");
		codeResources.append("        setOrder();\n");
		codeResources.append("        setIcon(this);\n");
		codeResources.append("        setF3(this);\n\n");

		// The parameter is named with the class name fully lowercased, not the uncapitalized form,
		// so every getter call in the fill body uses that spelling: ContaPagar gives contapagar.
		codeFill.append("private void preencherCamposTela(")
				.append(className)
				.append(" ")
				.append(className.toLowerCase())
				.append(", boolean enabled) {\n");
		codeFill.append("    if (").append(className.toLowerCase()).append(" != null) {\n");
		// Components are enabled or disabled before any value is set, and the whole body runs only
		// when the record is not null.
		codeFill.append("        BibliotecaComponents.enableComponents(painelGeral, enabled);\n");

		// Each instance field adds one line to the focus order and one fill step, in declaration
		// order; only the branch tests below choose what kind of widget call is emitted. Static
		// fields, such as a serial id, have no component.
		for (Field field : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			String fieldName = field.getName();
			String fieldNameCapitalized = Biblioteca.capitalize(fieldName);
			// The type's simple name names the BoxModel class, the enum's values() and the
			// getIndexBy helper, as generateGetIndexMethod does.
			String fieldClassName = field.getType().getSimpleName();
			String fieldGetter = "get" + fieldNameCapitalized;
			// A field named codigo is always filled with setText, whatever its type, unless it is
			// an enum.
			boolean isCodigoObjeto = "codigo".equals(fieldName);

			// Enum and entity fields get a combo box named without the "codigo_" prefix.
			boolean isCombo = field.getType().isEnum() || !(field.getType().isPrimitive() || field.getType().getName().startsWith("java."));
			codeOrder.append("        order.add(this." + (isCombo ? fieldName.replace("codigo_", "") : fieldName) + ");\n");

			if (field.getType().isEnum()) {
				// The "codigo_" prefix is dropped from the component name, while the getter keeps
				// the full field name.
				codeFill.append("        ")
						.append(fieldName.replace("codigo_", ""))
						.append(".setSelectedIndex(getIndexBy")
						.append(fieldClassName)
						.append("(")
						.append(className.toLowerCase())
						.append(".")
						.append(fieldGetter)
						.append("()));\n");

				codeMethods.append(generateGetIndexMethod(field));

				codeResources.append("        ")
						.append(BibliotecaDAO.convertToCamelCase(fieldName))
						.append("BoxModel = new ")
						.append(fieldClassName)
						.append("BoxModel(Arrays.asList(")
						.append(fieldClassName)
						.append(".values()));\n");

				codeResources.append("        ")
						.append(fieldName.replace("codigo_", ""))
						.append(".setModel(")
						.append(BibliotecaDAO.convertToCamelCase(fieldName))
						.append("BoxModel);\n");
			} else if (field.getType() == String.class || isCodigoObjeto) {
				codeFill.append("        ")
						.append(fieldName)
						.append(".setText(")
						.append(className.toLowerCase())
						.append(".")
						.append(fieldGetter)
						.append("());\n");

			} else if (field.getType() == boolean.class || field.getType() == Boolean.class) {
				// A boolean is shown as a two-entry selection, with true at index 0 and false at
				// index 1, and its getter is rewritten with is, so getAtivo becomes isAtivo.
				codeFill.append("        ")
						.append(fieldName)
						.append(".setSelectedIndex(")
						.append(className.toLowerCase())
						.append(".")
						.append(fieldGetter.replace("get", "is"))
						.append("() ? 0 : 1);\n");

			} else if (field.getType() == BigDecimal.class) {
				codeFill.append("        ")
						.append(fieldName)
						.append(".setText(")
						.append("bigDecimalToString(")
						.append(className.toLowerCase())
						.append(".")
						.append(fieldGetter)
						.append("()));\n");

			} else if (field.getType() == Date.class || field.getType() == LocalDateTime.class) {
				// A LocalDateTime is turned into a Date through the system zone; a Date goes as it
				// is.
				boolean isDate = field.getType() == Date.class;
				codeFill.append("        ")
						.append(fieldName)
						.append(".setDate(")
						.append(isDate ? "" : "Date.from(")
						.append(className.toLowerCase())
						.append(".")
						.append(fieldGetter)
						.append(isDate ? "());\n" : "().atZone(ZoneId.systemDefault()).toInstant()));\n");

			} else if (field.getType().isPrimitive() || field.getType().getName().startsWith("java.lang") || field.getType().isEnum()) {
				if ((field.getType() == int.class || field.getType() == Integer.class) && !isCodigoObjeto) {
					codeFill.append("        ").append(fieldName)
							.append(".setValue(")
							.append(className.toLowerCase())
							.append(".")
							.append(fieldGetter)
							.append("());\n");
				}
			} else {
				codeFill.append("        ")
						.append(fieldName.replace("codigo_", ""))
						.append(".setSelectedIndex(getIndexBy")
						.append(fieldClassName)
						.append("(")
						.append(className.toLowerCase())
						.append(".")
						.append(fieldGetter)
						.append("()));\n");

				codeMethods.append(generateGetIndexMethod(field));

				// The model is built from the DAO's listar result, so the generated combo lists
				// every stored record of that type.
				codeResources.append("        ")
						.append(BibliotecaDAO.convertToCamelCase(fieldName))
						.append("BoxModel = new ")
						.append(fieldClassName)
						.append("BoxModel(")
						.append(BibliotecaDAO.convertToCamelCaseDAO(fieldName))
						.append(".listar());\n");

				codeResources.append("        ")
						.append(fieldName.replace("codigo_", ""))
						.append(".setModel(")
						.append(BibliotecaDAO.convertToCamelCase(fieldName))
						.append("BoxModel);\n");
			}
		}

		// The first brace closes the null check and the second closes preencherCamposTela.
		codeFill.append("    }\n");
		codeFill.append("}\n");

		codeResources.append("}\n");

		// confirmar is appended after the field components so focus traversal ends on it; it is
		// then removed so that the list passed to enterFromList holds the field components only.
		codeOrderBase.append("private void setOrder() {\n");
		codeOrderBase.append("        List<Component> order = new ArrayList<>();\n");
		codeOrderBase.append(codeOrder);
		codeOrderBase.append("        order.add(this.confirmar);\n");
		codeOrderBase.append("        setFocusTraversalPolicy(new MyOwnFocusTraversalPolicy(order));\n");
		codeOrderBase.append("        order.remove(this.confirmar);\n");
		codeOrderBase.append("        enterFromList((ArrayList<Component>) order);\n");
		codeOrderBase.append("    }\n\n");

		// The parts are joined as confirmar, setResources, setOrder, the fill method and then the
		// helper methods.
		StringBuilder code = new StringBuilder();
		code.append(codeConfirmar);
		code.append(codeResources);
		code.append(codeOrderBase);
		code.append(codeFill);
		code.append(codeMethods);

		return code.toString();
	}

	/**
	 * Builds a setResources method from the fields alone, with the BoxModel lines that
	 * generateComponentFiller writes for enum and entity fields.
	 */
	public static <T> String generateResources(Class<T> clazz) {
		StringBuilder code = new StringBuilder();
		code.append("private void setResources() {")
				.append("        setEscComponent(this);")
				.append("        setOrder();")
				.append("        setIcon(this);")
				.append("        setF3(this);\n\n");

		for (Field field : clazz.getDeclaredFields()) {
			// Here the field name is camel-cased once and reused as both the BoxModel prefix and,
			// with the suffix DAO, the DAO reference, whereas generateComponentFiller builds the
			// DAO name with convertToCamelCaseDAO.
			String fieldName = BibliotecaDAO.convertToCamelCase(field.getName());
			String fieldClassName = field.getType().getSimpleName();

			if (field.getType().isEnum()) {
				code.append(fieldName).append("BoxModel = new ").append(fieldClassName)
						.append("BoxModel(Arrays.asList(")
						.append(fieldClassName)
						.append(".values()));\n");
			} else if (!field.getType().isPrimitive() && !field.getType().getName().startsWith("java.")) {
				code.append(fieldName).append("BoxModel = new ").append(fieldClassName)
						.append("BoxModel(")
						.append(fieldName)
						.append("DAO.listar());\n");
			}
		}
		code.append("}\n");
		return code.toString();
	}

	/**
	 * Emits a setOrder whose list holds only the confirmar button, with no entry for any field of
	 * the class.
	 */
	public static <T> String generateOrder(Class<T> clazz) {
		StringBuilder code = new StringBuilder();

		code.append("private void setOrder() {\n");
		code.append("        List<Component> order = new ArrayList<>();\n");
		code.append("        order.add(this.confirmar);\n");
		code.append("        setFocusTraversalPolicy(new MyOwnFocusTraversalPolicy(order));\n");
		code.append("        order.remove(this.confirmar);\n");
		code.append("        enterFromList((ArrayList<Component>) order);\n");
		code.append("    }");

		return code.toString();
	}

	/**
	 * The emitted helper first selects the value in its BoxModel, then scans the model's list for
	 * the first element whose getCodigo equals the given value's and returns that index, or -1
	 * when none matches; for a Cliente field named codigo_cliente the method is getIndexByCliente.
	 */
	private static String generateGetIndexMethod(Field field) {
		String fieldName = BibliotecaDAO.convertToCamelCase(field.getName());
		String methodName = "getIndexBy" + field.getType().getSimpleName();
		return "\nprivate int " + methodName + "(" + field.getType().getSimpleName() + " " + fieldName + ") {\n   "
				+ " " + fieldName + "BoxModel.setSelectedItem(" + fieldName + ");\n"
				+ "    List<" + field.getType().getSimpleName() + "> " + fieldName + "s = " + fieldName + "BoxModel.getLista();\n"
				+ "    int indice = IntStream.range(0, " + fieldName + "s.size())\n"
				+ "            .filter(i -> " + fieldName + "s.get(i).getCodigo() == " + fieldName + ".getCodigo())\n"
				+ "            .findFirst()\n"
				+ "            .orElse(-1);\n"
				+ "    return indice;\n"
				+ "}\n";
	}
}
