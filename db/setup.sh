#!/usr/bin/env bash
# Installs Firebird 3 when it is missing, starts it, sets the SYSDBA password that ConexaoBanco uses
# and creates the database from db/schema.sql. Run as root; a second run recreates the database.
set -euo pipefail
cd "$(dirname "$0")"
SENHA=masterkey
BANCO=/var/lib/firebird/3.0/data/ixtarex.fdb

if ! command -v isql-fb >/dev/null || [ ! -x /usr/sbin/fbguard ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y firebird3.0-server
fi

mkdir -p /run/firebird3.0
chown firebird:firebird /run/firebird3.0
if ! pgrep -x fbguard >/dev/null; then
    su firebird -s /bin/sh -c "/usr/sbin/fbguard -daemon -forever"
fi
for i in $(seq 1 30); do
    (echo > /dev/tcp/127.0.0.1/3050) 2>/dev/null && break
    sleep 1
done

# The package writes a random password into SYSDBA.password; it is changed once (from inside the new
# database, since security.db takes no remote connection) and the file is kept in step.
. /etc/firebird/3.0/SYSDBA.password
if [ -f "$BANCO" ]; then
    echo "DROP DATABASE;" | isql-fb -q -user SYSDBA -password "$ISC_PASSWORD" "localhost:$BANCO"
fi
printf "CREATE DATABASE 'localhost:%s' USER 'SYSDBA' PASSWORD '%s' DEFAULT CHARACTER SET UTF8;\nALTER USER SYSDBA PASSWORD '%s';\n" \
    "$BANCO" "$ISC_PASSWORD" "$SENHA" | isql-fb -q
sed -i "s/^ISC_PASSWORD=.*/ISC_PASSWORD=\"$SENHA\"/" /etc/firebird/3.0/SYSDBA.password
isql-fb -q -ch UTF8 -user SYSDBA -password "$SENHA" -i schema.sql "localhost:$BANCO"
echo "Banco criado: localhost:$BANCO"
