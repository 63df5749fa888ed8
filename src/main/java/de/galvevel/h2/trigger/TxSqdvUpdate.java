package de.galvevel.h2.trigger;

/**
 * INSTEAD OF UPDATE trigger on VV_<table>: keeps the history of rows updated through the view in
 * TV_<table> (see TxSqdvTrigger).
 */
public class TxSqdvUpdate extends TxSqdvTrigger {
}
