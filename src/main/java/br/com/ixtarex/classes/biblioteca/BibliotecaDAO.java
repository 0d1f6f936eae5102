/*
 * Generates Java source text for a JDBC data-access class, and a table-creation statement, from
 * the fields of the given classes, read by reflection. Every generator appends to the one static
 * buffer content. createDAO writes the class header and fields, then calls the save, update,
 * delete, find and find-all generators in that order, wrapping those that emit only a body in
 * method headers and closing braces, and returns the buffer's text. Names are derived the same way
 * throughout: tables via buildNameTable, columns as upper-cased field names, and accessors as get,
 * set or is plus the field name with its first letter capitalized.
 */
package br.com.ixtarex.classes.biblioteca;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static members and no instance state, so it is used through its static methods.
 */
public class BibliotecaDAO {

    /**
     * Shared output buffer that every generator appends to. Nothing in the shown code clears it,
     * so the text createDAO returns also includes anything appended by earlier calls in the same
     * run.
     */
    private static StringBuilder content = new StringBuilder();

    /**
     * Builds the parameter list of a generated method signature: ["codigo", "nome"] is joined to
     * "codigo, String nome", and the prefix makes it "String codigo, String nome". A single name
     * gives "String codigo".
     */
    public static String formatParams(List<String> params) {
        String format = "";

        if (!params.isEmpty()) {
            if (params.size() == 1) {
                format = params.get(0);
            } else {
                format = String.join(", String ", params);
            }
        }

        // An empty list leaves format empty, so the result is just "String ".
        return "String " + format;
    }

    /**
     * Builds the WHERE conditions whose placeholders match formatParams, in the same order.
     * ["codigo", "nome"] is joined to "codigo = ? AND nome", upper-cased, and the final suffix
     * gives "CODIGO = ? AND NOME = ?".
     */
    public static String formatParamsSQL(List<String> params) {
        String format = "";

        if (!params.isEmpty()) {
            if (params.size() == 1) {
                // A single name returns early, e.g. "codigo" gives "CODIGO = ?".
                return params.get(0).toUpperCase() + " = ?";
            } else {
                format = String.join(" = ? AND ", params);
            }
        }

        return format.toUpperCase() + " = ?";
    }

    /**
     * Emits a complete get method that reads one row and copies each column into a new instance of
     * the first class. params is a raw List; its elements are concatenated as text, both as Java
     * parameter names and as column names.
     */
    public static void createDAOFind(List params, Class... classes) {
        Class classe = classes[0];
        String classeName = classe.getSimpleName();
        String classeSimpleName = classe.getSimpleName().toLowerCase();

        content.append("@Override\n"
                + "public " + classeName + " get(" + formatParams(params) + ") {");

        // The WHERE part comes from formatParamsSQL, so the order of the ? markers matches the
        // order of params and of the generated method's parameters.
        content.append("try{\n" + classeName + " " + classeSimpleName + " = new " + classeName + "();\n"
                + "this.conexao = ConexaoBanco.conexao();\n"
                + "ResultSet rs;\n"
                + "String sql = \"SELECT * FROM " + buildNameTable(classe.getSimpleName()) + " WHERE " + formatParamsSQL(params) + "\";\n"
                + "\n"
                + "this.statment = conexao.prepareStatement(sql);\n");

        // JDBC parameter indexes start at 1, hence i + 1. Each placeholder is bound to the
        // generated method parameter of the same name.
        for (int i = 0; i < params.size(); i++) {
            content.append("this.statment.setString(" + (i + 1) + ", " + params.get(i) + ");");
        }

        content.append("rs = this.statment.executeQuery();\n"
                + "if (rs.next()) {\n");

        // Fields of every class passed are visited in turn. Each setter is called on the single
        // object of the first class, so that object must expose a setter for each field of every
        // class.
        for (Class subclasse : classes) {
            Field[] declaredFields = subclasse.getDeclaredFields();

            for (Field field : declaredFields) {

                String name = field.getName();
                // Class.toString() gives "int" or "boolean" for primitives and "class
                // java.lang.String" for classes. The branches are substring tests tried in order,
                // and the first match wins.
                String type = field.getType().toString();

                if (type.contains("java.lang.String")) {
                    // A field named dataEmissao becomes
                    // dataemissao-variable.setDataEmissao(rs.getString("DATAEMISSAO")), because
                    // the column name is the field name upper-cased and the setter name
                    // capitalizes only its first letter.
                    content.append(classeSimpleName + ".set" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(rs.getString(\"" + field.getName().toUpperCase() + "\"));");
                } else if (type.contains("int")) {
                    content.append(classeSimpleName + ".set" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(rs.getInt(\"" + field.getName().toUpperCase() + "\"));");
                } else if (type.contains("java.math.BigDecimal")) {
                    content.append(classeSimpleName + ".set" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(rs.getBigDecimal(\"" + field.getName().toUpperCase() + "\"));");
                } else if (type.contains("java.time.LocalDateTime")) {
                    // The generated code reads the column as text, keeps its first 19 characters
                    // (the length of "yyyy-MM-dd HH:mm:ss"), and parses them with that pattern. A
                    // null column yields null.
                    content.append(classeSimpleName + ".set" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(rs.getString(\"" + field.getName().toUpperCase() + "\") != null ? (BibliotecaDatas.parse(rs.getString(\"" + field.getName().toUpperCase() + "\").substring(0, 19), \"yyyy-MM-dd HH:mm:ss\")) : null);");
                } else if (type.contains("boolean")) {
                    // Booleans are stored as text, and only the value "S" reads as true. This
                    // matches the "S"/"N" written by the save and update generators.
                    content.append(classeSimpleName + ".set" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(rs.getString(\"" + field.getName().toUpperCase() + "\").equals(\"S\"));");
                } else{
                    // Any other type is passed to the setter as the column's text.
                    content.append(classeSimpleName + ".set" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(rs.getString(\"" + field.getName().toUpperCase() + "\"));");
                }
            }
        }

        // The generated method returns the object only when a row was found. Otherwise it, like a
        // caught exception, reaches the final return null after the finally block closes the
        // connection and statement.
        content.append("\nreturn " + classeSimpleName + ";\n"
                + "}\n"
                + "} catch (ClassNotFoundException | SQLException ex) {\n"
                + "ErrorController.getViewError(ex, ERRO_OBTER.toString()).setVisible(true);\n"
                + "} finally {\n"
                + "try {\n"
                + "this.conexao.close();\n"
                + "this.statment.close();\n"
                + "} catch (SQLException ex) {\n"
                + "ErrorController.getViewError(ex, ERRO_CONEXAO.toString()).setVisible(true);\n"
                + "}\n"
                + "\n"
                + "}\n"
                + "return null;\n"
                + "\n"
                + "}");
    }

    /**
     * Emits only the body of a list-returning method, so the caller must write the header and the
     * closing brace. An empty params list gives a query with no WHERE clause and no bound
     * parameters.
     */
    public static void createDAOFindAll(List params, Class... classes) {
        Class classe = classes[0];
        String classeName = classe.getSimpleName();
        String classeSimpleName = classe.getSimpleName().toLowerCase();

        // The list is declared before the try so the final return can reach it. It is returned
        // empty when there are no rows or an error occurs.
        content.append("List<" + classeName + "> lista = new ArrayList<>();");

        content.append("try{\n"
                + "this.conexao = ConexaoBanco.conexao();\n"
                + "ResultSet rs;\n"
                + "String sql = \"SELECT * FROM " + buildNameTable(classe.getSimpleName()) + (params.isEmpty() ? "\";" : " WHERE " + formatParamsSQL(params) + "\";\n\n")
                + "this.statment = conexao.prepareStatement(sql);\n");

        // Binds each filter value in list order, matching the ? markers written by
        // formatParamsSQL.
        for (int i = 0; i < params.size(); i++) {
            content.append("this.statment.setString(" + (i + 1) + ", " + params.get(i) + ");");
        }

        content.append("rs = this.statment.executeQuery();\n"
                + "while (rs.next()) {\n");

        // A fresh instance is created inside the loop, so each row becomes its own list element.
        content.append(classeName + " " + classeSimpleName + " = new " + classeName + "();\n");

        for (Class subclasse : classes) {
            Field[] declaredFields = subclasse.getDeclaredFields();

            for (Field field : declaredFields) {

                String name = field.getName();
                String type = field.getType().toString();

                if (type.contains("java.lang.String")) {
                    content.append(classeSimpleName + ".set" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(rs.getString(\"" + field.getName().toUpperCase() + "\"));");
                } else if (type.contains("int")) {
                    content.append(classeSimpleName + ".set" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(rs.getInt(\"" + field.getName().toUpperCase() + "\"));");
                } else if (type.contains("java.math.BigDecimal")) {
                    content.append(classeSimpleName + ".set" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(rs.getBigDecimal(\"" + field.getName().toUpperCase() + "\"));");
                } else if (type.contains("java.time.LocalDateTime")) {
                    content.append(classeSimpleName + ".set" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(rs.getString(\"" + field.getName().toUpperCase() + "\") != null ? (BibliotecaDatas.parse(rs.getString(\"" + field.getName().toUpperCase() + "\").substring(0, 19), \"yyyy-MM-dd HH:mm:ss\")) : null);");
                } else if (type.contains("boolean")) {
                    content.append(classeSimpleName + ".set" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(rs.getString(\"" + field.getName().toUpperCase() + "\").equals(\"S\"));");
                } else{
                    content.append(classeSimpleName + ".set" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(rs.getString(\"" + field.getName().toUpperCase() + "\"));");
                }
            }
        }

        // The tail ends with return lista but no closing brace for the method, which the caller
        // appends.
        content.append("\nlista.add(" + classeSimpleName + ");\n"
                + "}\n"
                + "} catch (ClassNotFoundException | SQLException ex) {\n"
                + "ErrorController.getViewError(ex, ERRO_LISTAR.toString()).setVisible(true);\n"
                + "} finally {\n"
                + "try {\n"
                + "this.conexao.close();\n"
                + "this.statment.close();\n"
                + "} catch (SQLException ex) {\n"
                + "ErrorController.getViewError(ex, ERRO_CONEXAO.toString()).setVisible(true);\n"
                + "}\n"
                + "\n"
                + "}\n"
                + "return lista;\n"
                + "\n");
    }

    /**
     * Emits the body of an insert method, binding every non-key field as a statement parameter.
     * classeName here is the lower-cased simple name, matching the parameter name createDAO gives
     * inserir.
     */
    public static void createDAOSave(List<String> primaryKeys, Class... classes) {
        Class classe = classes[0];
        String classeName = classe.getSimpleName().toLowerCase();

        content.append("try{\n"
                + "this.conexao = ConexaoBanco.conexao();\n"
                + "String sql = \"\";\n"
                + "\n"
                + "this.statment = conexao.prepareStatement(sql);\n");

        // Parameter indexes advance only for bound fields. With fields codigo, nome, ativo and
        // keys [codigo], nome takes index 1 and ativo index 2.
        int parameterIndex = 1;

        for (Class subclasse : classes) {
            Field[] declaredFields = subclasse.getDeclaredFields();

            for (Field field : declaredFields) {

                String name = field.getName();
                String type = field.getType().toString();

                // Fields named in primaryKeys are not bound.
                if (!primaryKeys.contains(name)) {
                    if (type.contains("java.lang.String")) {
                        content.append("this.statment.setString(" + parameterIndex + ", " + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "());");
                    } else if (type.contains("int")) {
                        content.append("this.statment.setInt(" + parameterIndex + ", " + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "());");
                    } else if (type.contains("java.math.BigDecimal")) {
                        content.append("this.statment.setBigDecimal(" + parameterIndex + ", " + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "());");
                    } else if (type.contains("java.time.LocalDateTime")) {
                        // Date-times are formatted to text with the same pattern the find
                        // generators parse back.
                        content.append("this.statment.setString(" + parameterIndex + ", BibliotecaDatas.format(" + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(), \"yyyy-MM-dd HH:mm:ss\"));");
                    } else if (type.contains("boolean")) {
                        // Booleans are read through the is accessor and stored as "S" or "N".
                        content.append("this.statment.setString(" + parameterIndex + ", " + classeName + ".is" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "() == true ? \"S\" : \"N\");");
                    } else{
                        // Any other type is treated as a related object whose getCodigo() value is
                        // bound as an integer, matching the INTEGER column that
                        // getFieldsClassToDatabase gives such fields.
                        content.append("this.statment.setInt(" + parameterIndex + ", " + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "().getCodigo());");
                    }
                    parameterIndex++;
                }
            }
        }
        // The generated method returns true once executeUpdate completes, and false after a caught
        // exception.
        content.append("\nthis.statment.executeUpdate();\n"
                + "return true;\n"
                + "} catch (ClassNotFoundException | SQLException ex) {\n"
                + "ErrorController.getViewError(ex, ERRO_INSERIR.toString()).setVisible(true);\n"
                + "} finally {\n"
                + "try {\n"
                + "this.conexao.close();\n"
                + "this.statment.close();\n"
                + "} catch (SQLException ex) {\n"
                + "ErrorController.getViewError(ex, ERRO_CONEXAO.toString()).setVisible(true);\n"
                + "}\n"
                + "\n"
                + "}\n"
                + "return false;\n"
                + "\n");
    }

    /**
     * Emits the body of an update method: non-key fields are bound first, then key fields,
     * continuing the same parameter index.
     */
    public static void createDAOUpdate(List<String> primaryKeys, Class... classes) {
        Class classe = classes[0];
        String classeName = classe.getSimpleName().toLowerCase();

        content.append("try{\n"
                + "this.conexao = ConexaoBanco.conexao();\n"
                + "String sql = \"\";\n"
                + "\n"
                + "this.statment = conexao.prepareStatement(sql);\n");

        int parameterIndex = 1;
        // Collects the key fields met during the first pass, so they can be bound afterwards in
        // primaryKeys order.
        List<Field> fieldKeys = new ArrayList<>();

        for (Class subclasse : classes) {
            Field[] declaredFields = subclasse.getDeclaredFields();

            for (Field field : declaredFields) {

                String name = field.getName();
                String type = field.getType().toString();

                if (!primaryKeys.contains(name)) {
                    if (type.contains("java.lang.String")) {
                        content.append("this.statment.setString(" + parameterIndex + ", " + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "());");
                    } else if (type.contains("int")) {
                        content.append("this.statment.setInt(" + parameterIndex + ", " + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "());");
                    } else if (type.contains("java.math.BigDecimal")) {
                        content.append("this.statment.setBigDecimal(" + parameterIndex + ", " + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "());");
                    } else if (type.contains("java.time.LocalDateTime")) {
                        content.append("this.statment.setString(" + parameterIndex + ", BibliotecaDatas.format(" + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(), \"yyyy-MM-dd HH:mm:ss\"));");
                    } else if (type.contains("boolean")) {
                        content.append("this.statment.setString(" + parameterIndex + ", " + classeName + ".is" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "() == true ? \"S\" : \"N\");");
                    } else{
                        content.append("this.statment.setInt(" + parameterIndex + ", " + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "().getCodigo());");
                    }
                    parameterIndex++;
                } else {
                    // A key field is only recorded here, and its index is assigned in the second
                    // pass.
                    fieldKeys.add(field);
                }

            }
        }

        // Keys are bound once, after the fields of every class, in the order of the primaryKeys
        // list, not in field order, so the key conditions must be written in that same order.
        for (String primaryKey : primaryKeys) {
            for (Field field : fieldKeys) {
                // With fields codigo and nome and keys [codigo], nome takes index 1 and codigo
                // index 2. A key name that matches no field emits nothing and does not advance the
                // index.
                if (primaryKey.equals(field.getName())) {

                    String name = field.getName();
                    String type = field.getType().toString();

                    if (primaryKeys.contains(name)) {
                        if (type.contains("java.lang.String")) {
                            content.append("this.statment.setString(" + parameterIndex + ", " + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "());");
                        } else if (type.contains("int")) {
                            content.append("this.statment.setInt(" + parameterIndex + ", " + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "());");
                        } else if (type.contains("java.math.BigDecimal")) {
                            content.append("this.statment.setBigDecimal(" + parameterIndex + ", " + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "());");
                        } else if (type.contains("java.time.LocalDateTime")) {
                            content.append("this.statment.setString(" + parameterIndex + ", BibliotecaDatas.format(" + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "(), \"yyyy-MM-dd HH:mm:ss\"));");
                        } else if (type.contains("boolean")) {
                            content.append("this.statment.setString(" + parameterIndex + ", " + classeName + ".is" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "() == true ? \"S\" : \"N\");");
                        } else{
                            content.append("this.statment.setInt(" + parameterIndex + ", " + classeName + ".get" + Character.toUpperCase(field.getName().charAt(0)) + name.substring(1) + "().getCodigo());");
                        }

                        // Continues numbering after the last non-key parameter.
                        parameterIndex++;
                    }
                }
            }
        }
        content.append("\nthis.statment.executeUpdate();\n"
                + "return true;\n"
                + "} catch (ClassNotFoundException | SQLException ex) {\n"
                + "ErrorController.getViewError(ex, ERRO_ALTERAR.toString()).setVisible(true);\n"
                + "} finally {\n"
                + "try {\n"
                + "this.conexao.close();\n"
                + "this.statment.close();\n"
                + "} catch (SQLException ex) {\n"
                + "ErrorController.getViewError(ex, ERRO_CONEXAO.toString()).setVisible(true);\n"
                + "}\n"
                + "\n"
                + "}\n"
                + "return false;\n"
                + "\n");
    }

    /**
     * Emits a whole excluir method that deletes by a single codigo column. It takes no key list,
     * so it binds one parameter whatever primaryKeys holds.
     */
    public static void createDAODelete(String classeSimpleName) {
        content.append("\n\n" +
        "@Override\n" +
        "    public boolean excluir(String codigo) {\n" +
        "        try {\n" +
        "            this.conexao = ConexaoBanco.conexao();\n" +
        "            String sql = \"DELETE FROM " + buildNameTable(classeSimpleName) + " WHERE codigo = ?;\";\n" +
        "\n" +
        "            this.statment = conexao.prepareStatement(sql);\n" +
        "            this.statment.setString(1, codigo);\n" +
        "            this.statment.executeUpdate();\n" +
        "\n" +
        "            return true;\n" +
        "\n" +
        "        } catch (ClassNotFoundException | SQLException ex) {\n" +
        "            ErrorController.getViewError(ex, ERRO_EXCLUIR.toString()).setVisible(true);\n" +
        "        } finally {\n" +
        "            try {\n" +
        "                this.conexao.close();\n" +
        "                this.statment.close();\n" +
        "            } catch (SQLException ex) {\n" +
        "                ErrorController.getViewError(ex, ERRO_CONEXAO.toString()).setVisible(true);\n" +
        "            }\n" +
        "        }\n" +
        "        return false;\n" +
        "    }");
    }

    /**
     * Assembles a DAO class with inserir, alterar, excluir, get, listar and listarFiltro, in that
     * order. paramsSearch must be non-empty, because its names become the parameters of get and
     * listarFiltro. With importDependencies false, the package and import lines are omitted.
     */
    public static String createDAO(boolean importDependencies, List<String> primaryKeys, List paramsSearch, Class... classes) {
        // Only the first class names the generated DAO, its table and its variables; the other
        // classes contribute fields only.
        Class classe = classes[0];
        String classeName = classe.getSimpleName();
        String classeSimpleName = classe.getSimpleName().toLowerCase();

        // Adds the package declaration and imports for the types the generated methods use,
        // including the static Mensagem constants passed to ErrorController.
        if (importDependencies) {
            content.append("package br.com.ixtarex.classes.dao;\n\n"
                    + "import br.com.ixtarex.classes.configuracao.ConexaoBanco;\n"
                    + "import static br.com.ixtarex.classes.beans.enuns.Mensagem.ERRO_ALTERAR;\n"
                    + "import static br.com.ixtarex.classes.beans.enuns.Mensagem.ERRO_CONEXAO;\n"
                    + "import static br.com.ixtarex.classes.beans.enuns.Mensagem.ERRO_EXCLUIR;\n"
                    + "import static br.com.ixtarex.classes.beans.enuns.Mensagem.ERRO_INSERIR;\n"
                    + "import static br.com.ixtarex.classes.beans.enuns.Mensagem.ERRO_LISTAR;\n"
                    + "import static br.com.ixtarex.classes.beans.enuns.Mensagem.ERRO_OBTER;\n"
                    + "import br.com.ixtarex.classes.error.ErrorController;"
                    + "import br.com.ixtarex.classes.interfaces.DAO;\n"
                    + "import java.sql.Connection;\n"
                    + "import java.sql.PreparedStatement;\n"
                    + "import java.sql.ResultSet;\n"
                    + "import java.sql.SQLException;\n"
                    + "import java.util.ArrayList;\n"
                    + "import java.util.List;\n"
                    + "import org.apache.logging.log4j.LogManager;\n"
                    + "import org.apache.logging.log4j.Logger;\n");
        }

        // The class is named after the first class plus "DAO" and implements DAO of that type.
        content.append("public class " + classeName + "DAO implements DAO<" + classeName + ">{\n\n");

        // conexao and statment are shared by all generated methods. Each method assigns both
        // before use and closes them in its finally block.
        content.append("private Connection conexao;\n"
                + "private PreparedStatement statment;\n"
                + "static Logger logger = LogManager.getLogger(" + classeName + "DAO.class);");

        content.append("@Override\n"
                + "public boolean inserir(" + classeName + " " + classeSimpleName + ") {\n");

        // createDAOSave emits only the body, so the header above and the brace below wrap it into
        // inserir.
        createDAOSave(primaryKeys, classes);

        content.append("}\n\n");

        content.append("@Override\npublic boolean alterar(" + classeName + " " + classeSimpleName + ") {\n");

        createDAOUpdate(primaryKeys, classes);

        content.append("}\n");
        
        // Delete and find emit their own headers and braces, so nothing is written around them.
        createDAODelete(classe.getSimpleName());

        createDAOFind(paramsSearch, classes);

        content.append("@Override\n"
                + "public List<" + classeName + "> listar() {\n");

        // An empty list makes listar query the whole table with no parameters.
        createDAOFindAll(new ArrayList<>(), classes);

        content.append("}\n\n");

        content.append("@Override\n"
                + "public List<" + classeName + "> listarFiltro(" + formatParams(paramsSearch) + "){\n");

        // The same generator, given paramsSearch, fills listarFiltro, whose parameters come from
        // formatParams with the same list.
        createDAOFindAll(paramsSearch, classes);

        content.append("}\n\n"
                + "}");

        // Returns the whole buffer, including text appended before this call.
        return content.toString();
    }

    /**
     * Método para tranformar atributos de uma classe em comandos para criação
     * de tabela
     *
     * @param classes
     */
    public static void getFieldsClassToDatabase(Class... classes) {
        // Appends a RECREATE TABLE statement for the first class's table, with one column per
        // field of every class passed, using the same upper-cased names the generated DAO reads.
        Class classe = classes[0];
        content.append("RECREATE TABLE " + buildNameTable(classe.getSimpleName()) + "(\n");

        for (Class subclasse : classes) {
            Field[] declaredFields = subclasse.getDeclaredFields();

            for (Field field : declaredFields) {

                String name = field.getName().toUpperCase();
                String type = field.getType().toString();

                if (type.contains("java.lang.String")) {
                    // The type checks follow the same order as the DAO generators, so each field's
                    // column type agrees with how it is read and bound.
                    content.append("\t" + name + "\t VARCHAR(255),");
                } else if (type.contains("int")) {
                    content.append("\t" + name + "\t INTEGER,");
                } else if (type.contains("java.math.BigDecimal")) {
                    content.append("\t" + name + "\t NUMERIC(9,2),");
                } else if (type.contains("java.time.LocalDateTime")) {
                    content.append("\t" + name + "\t TIMESTAMP,");
                } else if (type.contains("boolean")) {
                    // CHAR(1) holds the "S"/"N" text used for booleans.
                    content.append("\t" + name + "\t CHAR(1),");
                } else{
                    // Other types become INTEGER, matching the getCodigo() value the save
                    // generator binds for them.
                    content.append("\t" + name + "\t INTEGER,");
                }
            }
        }
        // The last column takes no comma before the closing parenthesis.
        if (content.charAt(content.length() - 1) == ',') {
            // If there are no fields, the buffer ends with the newline after "(", so nothing is
            // cut.
            content.setLength(content.length() - 1);
        }
        content.append("\n);");
    }
    
    /**
     * Turns a class name into a table name by splitting before each capital letter:
     * "FormaPagamento" gives ["Forma", "Pagamento"], then "Forma_Pagamento_", and the upper-casing
     * and substring give "FORMA_PAGAMENTO".
     */
    private static String buildNameTable (String classeSimpleName) {
        // The split is a zero-width lookahead, so no characters are lost, and a name starting with
        // a capital gives no empty first part.
        String[] listClassNames = classeSimpleName.split("(?=[A-Z])");
        String nameFinal = "";
        
        for (String name : listClassNames) {
            nameFinal += name + "_";
        }
        
        // Drops the trailing underscore added by the loop. "Cliente" becomes "CLIENTE_", then
        // "CLIENTE".
        return nameFinal.toUpperCase().substring(0, nameFinal.length()-1);
    }

    /**
     * The placeholders of a statement with n values: 3 gives "?, ?, ?".
     */
    public static String createQuestionParams(int quantidade) {
        // A count of zero gives an empty string, and a negative count makes Collections.nCopies
        // throw IllegalArgumentException.
        return String.join(", ", Collections.nCopies(quantidade, "?"));
    }

    /**
     * The camel-case name of a column, without a leading "codigo_": "codigo_forma_pagamento" gives
     * "formaPagamento" and "data_emissao" gives "dataEmissao".
     */
    public static String convertToCamelCase(String nome) {
        // The prefix is removed only at the very start and only with its underscore, so "codigo"
        // alone is kept as it is.
        String[] partes = nome.replaceFirst("^codigo_", "").split("_");
        StringBuilder camelCase = new StringBuilder(partes[0]);
        for (int i = 1; i < partes.length; i++) {
            // The first part keeps its case, and each later part goes through
            // Biblioteca.capitalize before it is appended.
            camelCase.append(Biblioteca.capitalize(partes[i]));
        }
        return camelCase.toString();
    }

    /**
     * The name of the DAO variable of a related field: "codigo_cliente" gives "clienteDAO".
     */
    public static String convertToCamelCaseDAO(String nome) {
        // Builds on convertToCamelCase, so the same prefix rule applies.
        return convertToCamelCase(nome) + "DAO";
    }
}
