/*
 * Provides SQL templates for two views over a tv_ table, plus getSql, which fills the ${NAME}
 * placeholders in them from a map. The vv view keeps only rows matching both the valid-to literal
 * and a delete flag of 'N'. The vd view applies the valid-to filter alone.
 */
package de.galvevel.ixvinix.deployment;

import java.util.Map;

public class SQDV
{
	/**
	 * The PK and user field values are spliced in raw and followed directly by sqdv_valid_from_dt,
	 * so they must bring their own commas and line breaks.
	 */
	public static String vv_template =
"CREATE OR REPLACE VIEW vv_${TABLE_NAME}\n" +
"     (\n" +
"${SQDV_PK_FIELD}" +
"${SQDV_USER_FIELD}" +
"sqdv_valid_from_dt\n" +
"     , sqdv_valid_to_dt\n" +
"     , sqdv_delete_flag\n" +
"     , sqdv_insert_trx_id\n" +
"     , sqdv_last_versioned_trx_id\n" +
"     , sqdv_last_change_trx_id\n" +
"     ) AS\n" +
"SELECT ${SQDV_PK_FIELD}" +
"${SQDV_USER_FIELD}" +
"sqdv_valid_from_dt\n" +
"     , sqdv_valid_to_dt\n" +
"     , sqdv_delete_flag\n" +
"     , sqdv_insert_trx_id\n" +
"     , sqdv_last_versioned_trx_id\n" +
"     , sqdv_last_change_trx_id\n" +
"  FROM tv_${TABLE_NAME} t\n" +
" WHERE sqdv_valid_to_dt = TIMESTAMP '9999-12-31 00:00:00'\n" +
"   AND sqdv_delete_flag = 'N'";
	
	/**
	 * Unlike vv_template, this adds a newline after each field placeholder and has no delete-flag
	 * condition.
	 */
	public static String vd_template =
"CREATE OR REPLACE VIEW vd_${TABLE_NAME}\n" +
"     (\n" +
"${SQDV_PK_FIELD}\n" +
"${SQDV_USER_FIELD}\n" +
"sqdv_valid_from_dt\n" +
"     , sqdv_valid_to_dt\n" +
"     , sqdv_delete_flag\n" +
"     , sqdv_insert_trx_id\n" +
"     , sqdv_last_versioned_trx_id\n" +
"     , sqdv_last_change_trx_id\n" +
"     ) AS\n" +
"SELECT ${SQDV_PK_FIELD}\n" +
"${SQDV_USER_FIELD}\n" +
"sqdv_valid_from_dt\n" +
"     , sqdv_valid_to_dt\n" +
"     , sqdv_delete_flag\n" +
"     , sqdv_insert_trx_id\n" +
"     , sqdv_last_versioned_trx_id\n" +
"     , sqdv_last_change_trx_id\n" +
"  FROM tv_${TABLE_NAME} t\n" +
" WHERE sqdv_valid_to_dt = TIMESTAMP '9999-12-31 00:00:00'\n";

	/**
	 * Replaces every literal occurrence of each key's placeholder, so TABLE_NAME = "order" yields
	 * vv_order and tv_order. Placeholders with no map entry stay in the text.
	 */
	public static String getSql(String template, Map<String, String> values)
	{
		String sql = template;
		for(Map.Entry<String, String> e : values.entrySet())
		{
			CharSequence pattern = "${" + e.getKey() + "}";
			CharSequence subst = e.getValue();
			sql = sql.replace(pattern, subst);
		}
		return sql;
	}
}
