-- pr_sqdv_gen(schema, table, options, '', '', ''): makes the table tv_<name> versioned in
-- PostgreSQL, as PostgresDeployer.applyVersioning calls it for a schema file's tableVersioning.
-- Install it once into the target database:  psql -d <database> -f pr_sqdv_gen.sql
--
-- tv_<name> holds the user columns and sqdv_valid_from_dt, sqdv_valid_to_dt (timestamp),
-- sqdv_delete_flag (char(1)), sqdv_insert_trx_id, sqdv_last_versioned_trx_id,
-- sqdv_last_change_trx_id (bigint); its primary key is the user key plus sqdv_valid_from_dt.
-- The procedure creates the views vv_<name> (current rows) and vd_<name> (current rows including
-- deleted ones), and INSTEAD OF triggers ti_/tu_/td_<name> on vv_<name>: an update or delete
-- through vv_<name> closes the current version (valid-to = transaction time) and adds a new one,
-- a delete with the delete flag 'Y'; a version written by the same transaction is changed in
-- place. The transaction ids are txid_current(). A NULL schema is the current schema; the table
-- may be given with or without tv_. Only the option 'PG DELETE_FLAG-TRX_IDS' is implemented.
CREATE OR REPLACE PROCEDURE pr_sqdv_gen(p_schema text, p_table text, p_options text,
                                        p_option2 text, p_option3 text, p_option4 text)
LANGUAGE plpgsql AS $proc$
DECLARE
  v_schema text := lower(COALESCE(NULLIF(p_schema, ''), current_schema()));
  v_name   text := replace(lower(p_table), 'tv_', '');
  v_tv     text;
  v_rel    regclass;
  v_pk     text[];
  v_cols   text[];
  v_key    text[];
  v_list   text;
  v_sqdv   text := 'sqdv_valid_from_dt, sqdv_valid_to_dt, sqdv_delete_flag, sqdv_insert_trx_id, '
                   'sqdv_last_versioned_trx_id, sqdv_last_change_trx_id';
  v_match  text;
  v_set    text;
  v_new    text;
  v_old    text;
  v_view   text;
BEGIN
  v_tv  := format('%I.%I', v_schema, 'tv_' || v_name);
  v_rel := v_tv::regclass;

  SELECT array_agg(a.attname::text ORDER BY k.ord) INTO v_pk
    FROM pg_index i
   CROSS JOIN LATERAL unnest(i.indkey) WITH ORDINALITY k(attnum, ord)
    JOIN pg_attribute a ON a.attrelid = i.indrelid AND a.attnum = k.attnum
   WHERE i.indrelid = v_rel AND i.indisprimary AND a.attname NOT LIKE 'sqdv\_%';
  v_pk := COALESCE(v_pk, '{}');

  SELECT v_pk || COALESCE(array_agg(attname::text ORDER BY attnum), '{}') INTO v_cols
    FROM pg_attribute
   WHERE attrelid = v_rel AND attnum > 0 AND NOT attisdropped
     AND attname NOT LIKE 'sqdv\_%' AND attname::text <> ALL (v_pk);

  -- Without a key of its own a row is found by all its values.
  v_key := CASE WHEN cardinality(v_pk) > 0 THEN v_pk ELSE v_cols END;

  SELECT COALESCE(string_agg(quote_ident(c) || ', ', '' ORDER BY n), ''),
         COALESCE(string_agg(format('%1$I = NEW.%1$I, ', c), '' ORDER BY n), ''),
         COALESCE(string_agg('NEW.' || quote_ident(c) || ', ', '' ORDER BY n), ''),
         COALESCE(string_agg('OLD.' || quote_ident(c) || ', ', '' ORDER BY n), '')
    INTO v_list, v_set, v_new, v_old
    FROM unnest(v_cols) WITH ORDINALITY u(c, n);
  SELECT COALESCE(string_agg(format('t.%1$I IS NOT DISTINCT FROM r.%1$I AND ', c), '' ORDER BY n), '')
    INTO v_match
    FROM unnest(v_key) WITH ORDINALITY u(c, n);
  v_match := v_match || 't.sqdv_valid_to_dt = v_max';

  -- The views are made anew, so a column added to tv_<name> later may stand anywhere.
  v_view := format('%I.%I', v_schema, 'vv_' || v_name);
  EXECUTE format('DROP VIEW IF EXISTS %s', v_view);
  EXECUTE format('DROP VIEW IF EXISTS %I.%I', v_schema, 'vd_' || v_name);
  EXECUTE format('CREATE VIEW %s (%s%s) AS SELECT %s%s FROM %s t '
                 'WHERE sqdv_valid_to_dt = TIMESTAMP ''9999-12-31 00:00:00'' AND sqdv_delete_flag = ''N''',
                 v_view, v_list, v_sqdv, v_list, v_sqdv, v_tv);
  EXECUTE format('CREATE VIEW %I.%I (%s%s) AS SELECT %s%s FROM %s t '
                 'WHERE sqdv_valid_to_dt = TIMESTAMP ''9999-12-31 00:00:00''',
                 v_schema, 'vd_' || v_name, v_list, v_sqdv, v_list, v_sqdv, v_tv);

  EXECUTE format($f$
CREATE OR REPLACE FUNCTION %1$I.%2$I() RETURNS trigger LANGUAGE plpgsql AS $body$
DECLARE
  v_now  timestamp := localtimestamp;
  v_trx  bigint := txid_current();
  v_max  timestamp := TIMESTAMP '9999-12-31 00:00:00';
  r      record;
  v_flag text;
  v_ins  bigint;
  v_ver  bigint;
  v_found boolean := false;
BEGIN
  IF TG_OP = 'INSERT' THEN r := NEW; ELSE r := OLD; END IF;
  IF TG_OP <> 'INSERT' OR %3$s THEN
    SELECT sqdv_delete_flag, sqdv_insert_trx_id, sqdv_last_versioned_trx_id INTO v_flag, v_ins, v_ver
      FROM %4$s t WHERE %5$s;
    v_found := FOUND;
  END IF;
  IF v_found AND TG_OP = 'INSERT' AND v_flag = 'N' THEN
    RAISE unique_violation USING MESSAGE = 'Unique key violated in %4$s';
  END IF;
  IF TG_OP = 'INSERT' OR NOT v_found THEN
    v_ins := v_trx;
  END IF;
  IF v_found AND v_ver = v_trx THEN
    -- Written earlier in this transaction: changed in place.
    IF TG_OP = 'DELETE' THEN
      UPDATE %4$s t SET sqdv_delete_flag = 'Y', sqdv_last_change_trx_id = v_trx WHERE %5$s;
      RETURN OLD;
    END IF;
    UPDATE %4$s t SET %6$s sqdv_delete_flag = 'N', sqdv_last_change_trx_id = v_trx WHERE %5$s;
    RETURN NEW;
  END IF;
  IF v_found THEN
    UPDATE %4$s t SET sqdv_valid_to_dt = v_now, sqdv_last_change_trx_id = v_trx WHERE %5$s;
  END IF;
  IF TG_OP = 'DELETE' THEN
    INSERT INTO %4$s (%7$s%8$s) VALUES (%9$s v_now, v_max, 'Y', v_ins, v_trx, v_trx);
    RETURN OLD;
  END IF;
  INSERT INTO %4$s (%7$s%8$s) VALUES (%10$s v_now, v_max, 'N', v_ins, v_trx, v_trx);
  RETURN NEW;
END
$body$
$f$, v_schema, 'sqdv_' || v_name, (cardinality(v_pk) > 0)::text, v_tv, v_match, v_set,
     v_list, v_sqdv, v_old, v_new);

  EXECUTE format('CREATE TRIGGER %I INSTEAD OF INSERT ON %s FOR EACH ROW EXECUTE FUNCTION %I.%I()',
                 'ti_' || v_name, v_view, v_schema, 'sqdv_' || v_name);
  EXECUTE format('CREATE TRIGGER %I INSTEAD OF UPDATE ON %s FOR EACH ROW EXECUTE FUNCTION %I.%I()',
                 'tu_' || v_name, v_view, v_schema, 'sqdv_' || v_name);
  EXECUTE format('CREATE TRIGGER %I INSTEAD OF DELETE ON %s FOR EACH ROW EXECUTE FUNCTION %I.%I()',
                 'td_' || v_name, v_view, v_schema, 'sqdv_' || v_name);
END
$proc$;
