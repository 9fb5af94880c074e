#!/usr/bin/env bash
# Builds and runs all tests against a throwaway MariaDB on 127.0.0.1, installing mariadb-server when missing.
set -euo pipefail
cd "$(dirname "$0")"
export PATH="$PATH:/usr/sbin"
if ! command -v mariadbd >/dev/null; then
  apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
port=${DB_PORT:-33306}
me=$(id -un)
dir=$(mktemp -d)
mariadb-install-db --no-defaults --user="$me" --datadir="$dir/data" >/dev/null
mariadbd --no-defaults --user="$me" --datadir="$dir/data" --socket="$dir/sock" --pid-file="$dir/pid" \
  --bind-address=127.0.0.1 --port="$port" >"$dir/log" 2>&1 &
pid=$!
trap 'kill $pid; wait $pid || true; rm -rf "$dir"' EXIT
for i in $(seq 60); do mariadb-admin --no-defaults --socket="$dir/sock" -u"$me" ping >/dev/null 2>&1 && break; sleep 1; done
mariadb --no-defaults --socket="$dir/sock" -u"$me" <<'SQL'
CREATE DATABASE scinet3;
CREATE USER 'mbrain'@'localhost' IDENTIFIED BY 'mbrain';
CREATE USER 'mbrain'@'%' IDENTIFIED BY 'mbrain';
GRANT ALL ON scinet3.* TO 'mbrain'@'localhost', 'mbrain'@'%';
SQL
mariadb --no-defaults --socket="$dir/sock" -u"$me" scinet3 < schema.sql
mvn -B test "-Ddb.url=jdbc:mysql://127.0.0.1:$port/scinet3?user=mbrain&password=mbrain&useSSL=false"
